/*
 * Closes the owner mission's notice dialog when a string request ends, and on failure also shows a
 * generic failure toast.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class SearchErrorCallback implements Callable.ResultCallback<String> {
	final PerformTypeFiveBListener owner;
	SearchErrorCallback(PerformTypeFiveBListener listener){
		this.owner = listener;
	}
	
	@Override
	public void onSuccess(String t) {
		owner.mission.noticeDialog.dismiss();
	}

	@Override
	public void onFailure(Throwable throwable, int status) {
		owner.mission.noticeDialog.dismiss();
		// The toast appears for every failure, whatever the status code is.
		AppConfig.showToast(AppConfig.getString(R.string.error_fail));
	}

}
