/*
 * Result handler for saving a friend's nickname, where both outcomes hide the loading indicator
 * first. Success stores the nickname as the friend alias for the activity's userId and reloads
 * page 0 with that userId and the isCompany flag. Failure shows the error message as a toast.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.FriendStore;

class InfoSaveCallback implements Callable.ResultCallback<String> {
	
	final InfoActivity activity;
	final String nickname;
	
	InfoSaveCallback(InfoActivity activity, String nickname) {
		this.activity = activity;
		this.nickname = nickname;
	}
	
	@Override
	public void onSuccess(String result) {
		activity.hideLoading();
		new FriendStore().setFriendAlias(activity.userId, nickname);
		activity.switchPage(0, new Object[]{activity.userId, Boolean.valueOf(activity.isCompany)});
	}
	
	@Override
	public void onFailure(Throwable error, int code) {
		activity.hideLoading();
		AppConfig.showToast(error.getMessage());
	}
	
}
