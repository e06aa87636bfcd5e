/*
 * When run, it sets MainActivity.titleTapped back to false and does nothing else.
 */
package com.wellenia.tech.activities;

class MainResetFlagRunnable implements Runnable {
	
	final MainActivity activity;
	
	MainResetFlagRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.titleTapped = false;
	}
	
}
