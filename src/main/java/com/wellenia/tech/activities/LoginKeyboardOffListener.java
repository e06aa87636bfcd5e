/*
 * Dialog result handler that, whether the dialog is accepted or declined, clears TechManager's
 * login-fail flag; the dialog code and arguments are unused.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;

class LoginKeyboardOffListener implements UiCallbacks.PermissionResultCallback {
	
	final LoginActivity activity;
	
	LoginKeyboardOffListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogResult(int dialogCode, boolean accept, Object... args) {
		TechManager.getInstance().setLoginFail(false);
	}
	
}
