/*
 * When run, it sets NoticeActivity.exitArmed back to false and does nothing else.
 */
package com.wellenia.tech.activities;

class NoticeResetFlagRunnable implements Runnable {
	
	final NoticeActivity activity;
	
	NoticeResetFlagRunnable(NoticeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.exitArmed = false;
	}
	
}
