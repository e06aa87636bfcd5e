/*
 * Result of the auto-login started by ScreenLogoutRunnable. Success goes to the main screen. A
 * connection error re-initialises chat and still goes to main, while any other error goes to login
 * or intro.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.managers.ChatManager;

class ScreenLogoutCallback implements Callable.ResultCallback {
	
	final ScreenLogoutRunnable parent;
	
	ScreenLogoutCallback(ScreenLogoutRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onSuccess(Object data) {
		parent.activity.goToMain();
	}
	
	@Override
	public void onFailure(Throwable error, int code) {
		if(HttpException.ErrorConnect == code) {
			ChatManager.getInstance().initChat();
			parent.activity.goToMain();
		} else {
			parent.activity.goToLoginOrIntro();
		}
	}
	
}
