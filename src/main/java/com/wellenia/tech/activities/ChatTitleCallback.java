/*
 * Sets the chat activity's title text to the string result on success; on failure nothing is done
 * and the current title stays.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.common.Callable;

class ChatTitleCallback implements Callable.ResultCallback<String> {

    ChatActivity chatActivity;

    ChatTitleCallback(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onSuccess( String result ) {
        chatActivity.titleText.setText(result);
    }

    @Override
    public void onFailure( Throwable e, int code ) {

    }

}
