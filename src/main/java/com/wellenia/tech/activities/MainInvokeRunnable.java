/*
 * When run, it forwards the code, the code's decimal text as the tag, and the arguments to
 * MainActivity.transmitToFragment.
 */
package com.wellenia.tech.activities;

class MainInvokeRunnable implements Runnable {
	
	final MainActivity activity;
	final int code;
	final Object[] args;
	
	MainInvokeRunnable(MainActivity activity, int code, Object[] args) {
		this.activity = activity;
		this.code = code;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.transmitToFragment(""+code, code, args);
	}
	
}
