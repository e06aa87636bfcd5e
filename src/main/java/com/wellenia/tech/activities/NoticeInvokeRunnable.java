/*
 * When run, it forwards the code, its decimal text as the tag, and the arguments to
 * NoticeActivity.transmitToFragment.
 */
package com.wellenia.tech.activities;

class NoticeInvokeRunnable implements Runnable {
	
	final NoticeActivity activity;
	final int code;
	final Object[] args;
	
	NoticeInvokeRunnable(NoticeActivity activity, int code, Object[] args) {
		this.activity = activity;
		this.code = code;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.transmitToFragment(""+code, code, args);
	}
	
}
