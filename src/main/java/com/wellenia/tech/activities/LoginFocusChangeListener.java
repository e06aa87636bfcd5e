/*
 * Tracks which login field has focus in activity.focusState: 1 for username, 2 for password, 0
 * when either one loses focus. A field's clear button shows only while that field is focused and
 * not empty.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

class LoginFocusChangeListener implements View.OnFocusChangeListener {
	
	final LoginActivity activity;
	
	LoginFocusChangeListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Does nothing until both inputs exist.
		if(activity.usernameInput==null||activity.passwordInput==null) {
			return;
		}
		switch (v.getId()) {
		case R.id.login_username:
			if(hasFocus) {
				Logger.log("xx", "user");
				// The username check trims spaces, so a field of blanks keeps the clear button
				// hidden; the password check below does not trim.
				String tmep = activity.usernameInput.getText().toString().trim();
				if(!TextUtils.isEmpty(tmep)) {
					activity.clearUserButton.setVisibility(View.VISIBLE);
				}
				activity.focusState = 1;
			} else {
				activity.focusState = 0;
				activity.clearUserButton.setVisibility(View.GONE);
			}
			// Both branches call this after focusState has been updated, so it sees the new state.
			activity.clearInputState();
			break;
		case R.id.login_password:
			if(hasFocus) {
				if(!TextUtils.isEmpty(activity.passwordInput.getText())) {
					activity.clearPwdButton.setVisibility(View.VISIBLE);
				}
				activity.focusState = 2;
			} else {
				activity.focusState = 0;
				activity.clearPwdButton.setVisibility(View.GONE);
			}
			activity.clearInputState();
			break;
		}
	}
	
}
