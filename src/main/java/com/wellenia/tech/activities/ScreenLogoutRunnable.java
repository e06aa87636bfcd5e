/*
 * Startup routing: it initialises chat and registers ScreenActivity with the crash handler. When
 * the stored credentials are empty, it sends the user to login or intro. Otherwise it tries
 * auto-login, but only if at least one account is still counted as logged in.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMChatManager;
import com.lorrovik.uis.common.util.CrashHandler;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.managers.ChatManager;

class ScreenLogoutRunnable implements Runnable {
	
	final ScreenActivity activity;
	
	ScreenLogoutRunnable(ScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ChatManager.getInstance().initChat();
		CrashHandler.getInstance().setActivityClass(ScreenActivity.class);
		if(new UserManager().getLoginCredentials().isAccountEmpty()) {
			// With empty credentials it also logs out of the chat SDK first, if a chat session is
			// still logged in.
			if(ChatManager.getInstance().isLoggedIn()) {
				EMChatManager.getInstance().logout();
			}
			activity.goToLoginOrIntro();
		} else {
			// With no logged-in account the user is sent to log in instead.
			if(new UserManager().countLoggedIn() > 0) {
				activity.presenter.autoLogin(
						new ScreenLogoutCallback(ScreenLogoutRunnable.this));
			} else {
				activity.goToLoginOrIntro();
			}
		}
	}
	
}
