/*
 * Login result handler that acts only on failure, making the sign-in button clickable again so
 * another attempt can be made; success is ignored.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;

class LoginErrorCallback implements Callable.ResultCallback<String> {
	
	final LoginActivity activity;
	
	LoginErrorCallback(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) { }
	
	@Override
	public void onFailure(Throwable error, int code) {
		activity.signInButton.setClickable(true);
	}
	
}
