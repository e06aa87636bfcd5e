/*
 * Finishes a deferred one-to-one notification. ChatEventListener creates it with the preview text
 * and sender id when the sender's stored profile is incomplete, and a successful profile load
 * shows the notification under the loaded display name.
 */
package com.wellenia.tech.managers;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.NotificationHelper;

class ContactInfoCallback implements Callable.ResultCallback<UserInfo> {

	final String text;
	final String userId;
	final ChatEventListener parent;

	ContactInfoCallback(ChatEventListener parent, String text, String userId) {
		this.parent = parent;
		this.text = text;
		this.userId = userId;
	}

	@Override
	public void onSuccess(UserInfo userInfo) {
		NotificationHelper.getInstance().showNotification(userInfo.getDisplayName(), text, userId, null, null);
	}

	/**
	 * On failure nothing is shown for that message.
	 */
	@Override
	public void onFailure(Throwable t, int errorCode) {
	}

}
