/*
 * Sleeps 500 ms in the background step, then scrolls the login scroll view vertically to the
 * sign-in button's current Y position, truncated to whole pixels.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;

import com.lorrovik.uis.common.async.WorkTask;

class LoginScrollTask extends WorkTask {
	
	final LoginActivity activity;
	
	LoginScrollTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		SystemClock.sleep(500);
		return "";
	}
	
	@Override
	protected void onResult(Object... args) {
		int x = (int)activity.signInButton.getY();
		activity.scrollView.scrollTo(0, x);
	}
	
}
