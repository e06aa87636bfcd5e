/*
 * Removes each id that FriendStore.getFriendIds returns, one at a time, from both the store and
 * ChatManager's contacts.
 */
package com.wellenia.tech.interactor.api;

import android.os.SystemClock;

import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.managers.ChatManager;

/**
 * 同步好友异步任务
 */
class FriendSyncTask extends WorkTask {
    FriendListCallback parent;
    FriendStore friendDao;

    FriendSyncTask(FriendListCallback parent, FriendStore friendDao) {
        this.parent = parent;
        this.friendDao = friendDao;
    }

    @Override
    protected Object doInBackground(Object... args) {
        for (String friendStr : friendDao.getFriendIds()) {
            // The 100 ms pause comes before each removal, so ten ids take at least one second.
            SystemClock.sleep(100);
            friendDao.removeFriend(friendStr);
            ChatManager.getInstance().deleteContact(friendStr);
        }
        return "";
    }

    @Override
    protected void onResult(Object... args) {

    }
}
