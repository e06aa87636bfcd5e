/*
 * Registration result handler whose success and failure methods are both empty, so neither outcome
 * changes the activity.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;

class RegisterCallback implements Callable.ResultCallback<String> {
	
	final RegisterActivity activity;
	
	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) { }
	
	@Override
	public void onFailure(Throwable error, int code) { }
	
}
