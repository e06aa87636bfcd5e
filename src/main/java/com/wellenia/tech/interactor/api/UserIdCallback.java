/*
 * First step of a two-call chain: the result text is parsed as a user id, and the user detail is
 * then loaded with a UserInfoCallback that forwards to this object's callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class UserIdCallback implements ResultCallback<String> {

	final ApiInteractor contact;
	final ResultCallback callback;

	UserIdCallback(ApiInteractor contact, ResultCallback callback) {
		this.contact = contact;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String result) {
		// The result must be decimal digits; Long.valueOf throws NumberFormatException otherwise.
		long userId = Long.valueOf(result);
		// 获取用户信息:
		contact.loadUserDetail(userId, new UserInfoCallback(this));
	}

	@Override
	public void onFailure(Throwable throwable, int action) {
		if (callback != null) {
			callback.onFailure(throwable, action);
		}
	}

}
