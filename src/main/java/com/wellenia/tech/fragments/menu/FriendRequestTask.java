/*
 * Sends a friend request for InfoPersonal's contact on a background thread and turns the boolean
 * from addContact into the text "true" or "false". onResult refreshes the owner and toasts on
 * success, toasts failure otherwise, and always ends with sendToHost(-1).
 */
package com.wellenia.tech.fragments.menu;

import android.os.SystemClock;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.ChatManager;

class FriendRequestTask extends WorkTask {

    final InfoPersonal owner;

    FriendRequestTask(InfoPersonal owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryFriendStatus(params);
    }

    protected String queryFriendStatus(Object... params) {
        String account = owner.contact.getKey();

        boolean success = ChatManager.getInstance().addContact(account, "friends");
        // The worker thread pauses one second after the request, so the result is delivered no
        // sooner than that.
        SystemClock.sleep(1000l);

        return success + "";
    }

    @Override
    protected void onResult(Object... params) {
        // params[1] is concatenated with an empty string, so a null value becomes "null" and
        // counts as failure.
        if ("true".equals(params[1] + "")) {
            owner.refreshMode();
            AppConfig.showToast(AppConfig.getString(R.string.error_success_friend_request));
        } else {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail_friend_request));
        }

        owner.sendToHost(-1);
    }
}
