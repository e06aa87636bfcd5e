/*
 * Second step of the user lookup: it forwards success and failure to the callback held by the
 * UserIdCallback that created it, and does nothing when that callback is null.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.models.info.UserInfo;

class UserInfoCallback implements ResultCallback<UserInfo> {

	final UserIdCallback parent;

	UserInfoCallback(UserIdCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(UserInfo result) {
		if (parent.callback != null) {
			parent.callback.onSuccess(result);
		}
	}

	@Override
	public void onFailure(Throwable throwable, int action) {
		if (parent.callback != null) {
			parent.callback.onFailure(throwable, action);
		}
	}

}
