/*
 * Handles the server answer to a friend deletion started by FriendDeleteListener, reaching
 * InfoPersonal through the listener's owner field.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class FriendDeleteCallback implements Callable.ResultCallback<String> {

    final FriendDeleteListener listener;

    FriendDeleteCallback(FriendDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s) {
        listener.owner.refreshMode();
        // Both outcomes end with sendToHost(-1), pairing with the sendToHost(0) sent before the
        // request, so the host gets one closing message either way.
        listener.owner.sendToHost(-1);
    }

    @Override
    public void onFailure(Throwable throwable, int status) {
        AppConfig.showToast(AppConfig.getString(R.string.error_fail_friend_del));
        listener.owner.sendToHost(-1);
    }

}
