/*
 * Sets the chat activity's title from a user info lookup. On success it shows the display name; on
 * failure it shows the activity's userId, and the throwable and code are not used.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;

class ChatInfoCallback implements Callable.ResultCallback<UserInfo> {

    ChatActivity chatActivity;

    ChatInfoCallback(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onSuccess( UserInfo result ) {
        chatActivity.titleText.setText(result.getDisplayName());
    }

    @Override
    public void onFailure( Throwable e, int code ) {
        chatActivity.titleText.setText(chatActivity.userId);
    }

}
