/*
 * Handles the keyboard action on a TechEditView's input, passing its trimmed text to onSubmit when
 * the search action fires.
 */
package com.wellenia.tech.interactor.widgets;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditViewEditorActionListener implements TextView.OnEditorActionListener {

	final TechEditView editView;

	EditViewEditorActionListener(TechEditView arg) {
		editView = arg;
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Empty text returns false, so the action is left unconsumed; text made only of spaces
			// passes this check and submits an empty string after trim.
			if (TextUtils.isEmpty(editView.inputView.getText())) {
				return false;
			}
			editView.onSubmit(editView.inputView.getText().toString().trim());
		}
		// Every other action id is consumed without submitting.
		return true;
	}
}
