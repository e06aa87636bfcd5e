/*
 * After a successful alias request, stores the alias locally under friendId and then reports
 * friendId to the caller. The local update happens even when there is no callback to notify.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;

import java.util.Map;

class SaveAccountCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final String friendId;
    final ApiInteractor api;
    final String alias;
    final Callable.ResultCallback callback;

    SaveAccountCallback(ApiInteractor interactor, String accountId, String alias, Callable.ResultCallback resultCallback) {
        this.api = interactor;
        this.friendId = accountId;
        this.alias = alias;
        this.callback = resultCallback;
    }

    @Override
    public void onValue(Map<String, Object> map) {
        new FriendStore().setFriendAlias(this.friendId, this.alias);
        if (this.callback != null) {
            this.callback.onSuccess(this.friendId);
        }
    }
}
