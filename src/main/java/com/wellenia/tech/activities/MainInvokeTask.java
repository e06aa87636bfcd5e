/*
 * Works like MainInvokeRunnable but first sleeps 200 ms in the background step. The result step
 * then forwards the code, its decimal tag and the arguments to transmitToFragment.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;

import com.lorrovik.uis.common.async.WorkTask;

class MainInvokeTask extends WorkTask {
	
	final MainActivity activity;
	final int code;
	final Object[] args;
	
	MainInvokeTask(MainActivity activity, int code, Object[] args) {
		super();
		this.activity = activity;
		this.code = code;
		this.args = args;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		SystemClock.sleep(200);
		return "";
	}
	
	@Override
	protected void onResult(Object... params) {
		activity.transmitToFragment(""+code, code, args);
	}
	
}
