/*
 * Shows a group-chat notification when a user lookup finishes, using the chat_group string as the
 * title and a pending intent built for toUser. On success the body is the sender's display name, a
 * colon and groupId. On failure the body is groupId alone, so a notification still appears.
 */
package com.wellenia.tech.managers;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.NotificationHelper;

class ChatNotifyCallback implements Callable.ResultCallback<UserInfo> {
    final String groupId;
    final ChatEventListener owner;
    final String toUser;

    ChatNotifyCallback(ChatEventListener owner, String groupId, String toUser) {
        this.owner = owner;
        this.groupId = groupId;
        this.toUser = toUser;
    }

    @Override
    public void onSuccess(UserInfo result) {
        String title = AppConfig.getString(R.string.chat_group);
        // For example, display name "Ann" and groupId "g1" give the body "Ann:g1".
        NotificationHelper.getInstance().showNotification(
                title, result.getDisplayName() + ":" + groupId, toUser, null,
                NotificationHelper.getInstance().createGroupChatPendingIntent(toUser));
    }

    @Override
    public void onFailure(Throwable ex, int errorCode) {
        String title = AppConfig.getString(R.string.chat_group);
        NotificationHelper.getInstance().showNotification(title, groupId, toUser, null,
                NotificationHelper.getInstance().createGroupChatPendingIntent(toUser));
    }


}
