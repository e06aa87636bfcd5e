/*
 * Completes the request started by SearchConfirmListener: either outcome dismisses the notice
 * dialog opened before the call, and a failure adds a generic error toast.
 */
package com.wellenia.tech.fragments.search;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class SearchRequestCallback implements Callable.ResultCallback<String> {
	final SearchConfirmListener parent;
	SearchRequestCallback(SearchConfirmListener p){
		this.parent = p;
	}

	@Override
	public void onSuccess(String t) {
		parent.mission.noticeDialog.dismiss();
	}

	@Override
	public void onFailure(Throwable throwable, int status) {
		// The dialog is dismissed for failures of any status.
		parent.mission.noticeDialog.dismiss();
		AppConfig.showToast(AppConfig.getString(R.string.error_fail));
	}
}
