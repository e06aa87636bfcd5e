/*
 * Closes the ProgressDialog when the back key arrives and its backKeyEnabled flag is set, first
 * reporting result 0 with false to the dialog's callback if one is set.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

	final ProgressDialog dialog;

	ProgressDialogKeyListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
		if (dialog.backKeyEnabled) {
			if (KeyEvent.KEYCODE_BACK == i) {
				if (dialog.callback != null) {
					dialog.callback.onDialogResult(0, false);
				}
				dialog.dismiss();
				// Returning true consumes the back key; other keys, or a cleared flag, return
				// false so normal key handling goes on.
				return true;
			}
		}
		return false;
	}

}
