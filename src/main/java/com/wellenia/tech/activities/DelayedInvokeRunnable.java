/*
 * Deferred message delivery: when run, it passes the code, the code's decimal text as the tag, and
 * the arguments to InfoActivity.transmitToFragment.
 */
package com.wellenia.tech.activities;

class DelayedInvokeRunnable implements Runnable {
	
	final InfoActivity activity;
	final int message;
	final Object[] args;
	
	DelayedInvokeRunnable(InfoActivity activity, int message, Object[] args) {
		this.activity = activity;
		this.message = message;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.transmitToFragment(""+message, message, args);
	}
	
}
