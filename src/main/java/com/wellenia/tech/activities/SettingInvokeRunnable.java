package com.wellenia.tech.activities;

/**
 * Passes a queued event to the settings page tagged with its code, through transmitToFragment.
 */
class SettingInvokeRunnable implements Runnable {
	
	final SettingActivity activity;
	final int code;
	final Object[] args;
	
	SettingInvokeRunnable(SettingActivity activity, int code, Object[] args) {
		this.activity = activity;
		this.code = code;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.transmitToFragment("" + code, code, args);
	}
	
}
