/*
 * After every edit to either login field, it recomputes three things from the current texts: the
 * visibility of each clear button, and the sign-in button's clickable state and image.
 */
package com.wellenia.tech.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.wellenia.tech.utils.ImageLoader;

class LoginTextWatcher implements TextWatcher {
	
	final LoginActivity activity;
	
	LoginTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	@Override
	public void afterTextChanged(Editable s) {
		// An empty field always hides its clear button. A non-empty one shows it only while that
		// field holds focus (focusState 1 or 2), and otherwise leaves it unchanged.
		if(TextUtils.isEmpty(activity.usernameInput.getText())) {
			activity.clearUserButton.setVisibility(View.GONE);
		} else if(activity.focusState == 1) {
			activity.clearUserButton.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(activity.passwordInput.getText())) {
			activity.clearPwdButton.setVisibility(View.GONE);
		} else if(activity.focusState == 2) {
			activity.clearPwdButton.setVisibility(View.VISIBLE);
		}
		// Sign-in is enabled only when both fields are non-empty; nothing is trimmed, so spaces
		// count as input.
		if(!TextUtils.isEmpty(activity.usernameInput.getText())
				&& !TextUtils.isEmpty(activity.passwordInput.getText())) {
			activity.signInButton.setClickable(true);
			ImageLoader.loadImage(activity.signInButton, "drawable:2130837584");
		} else {
			activity.signInButton.setClickable(false);
			ImageLoader.loadImage(activity.signInButton, "drawable:2130837585");
		}
	}
	
}
