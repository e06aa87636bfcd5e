/*
 * Result of the main load. Success calls refreshTabs(true) and a version check with false. Failure
 * calls refreshTabs(false) and still checks the version, unless the code is
 * HttpException.ErrorConnect.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;

class MainLoadCallback implements Callable.ResultCallback<String> {
	
	final MainActivity activity;
	
	MainLoadCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		activity.refreshTabs(true);
		activity.presenter.checkVersion(false);
	}
	
	@Override
	public void onFailure(Throwable error, int code) {
		activity.refreshTabs(false);
		if(HttpException.ErrorConnect != code) {
			activity.presenter.checkVersion(false);
		}
	}
	
}
