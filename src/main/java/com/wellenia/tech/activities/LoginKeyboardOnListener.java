/*
 * Dialog result handler that, whether the dialog is accepted or declined, sets TechManager's
 * unlogin flag to false; the dialog code and arguments are unused.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;

class LoginKeyboardOnListener implements UiCallbacks.PermissionResultCallback {
	
	final LoginActivity activity;
	
	LoginKeyboardOnListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogResult(int dialogCode, boolean accept, Object... args) {
		TechManager.getInstance().setUnlogin(false);
	}


}
