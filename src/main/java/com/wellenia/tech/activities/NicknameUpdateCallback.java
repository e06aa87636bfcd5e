/*
 * Result handler for changing a nickname, where both outcomes hide the loading indicator first.
 * Success writes the new nickname into the given PersonStore's "nickname" field for the activity's
 * userId. It then reloads page 0 with the userId and isCompany flag. Failure shows the error
 * message as a toast.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.PersonStore;

class NicknameUpdateCallback implements Callable.ResultCallback<String> {
	
	final InfoActivity activity;
	final PersonStore repository;
	final String nickname;
	
	NicknameUpdateCallback(InfoActivity activity, PersonStore repository, String nickname) {
		this.activity = activity;
		this.repository = repository;
		this.nickname = nickname;
	}
	
	@Override
	public void onSuccess(String result) {
		activity.hideLoading();
		repository.updatePersonField(activity.userId, "nickname", nickname);
		activity.switchPage(0, new Object[]{activity.userId, Boolean.valueOf(activity.isCompany)});
	}
	
	@Override
	public void onFailure(Throwable error, int code) {
		activity.hideLoading();
		AppConfig.showToast(error.getMessage());
	}
	
}
