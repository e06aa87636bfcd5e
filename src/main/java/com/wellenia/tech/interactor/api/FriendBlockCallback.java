/*
 * When handed a result map, records the account through FriendStore.addFriend and then reports
 * that same account string to the caller.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;

import java.util.Map;

/**
 * 拉黑好友回调
 */
class FriendBlockCallback implements UiCallbacks.ValueCallback2<Map<String,Object>>{
    private Callable.ResultCallback<String> callback;
    private String account;
    ApiInteractor owner;

    FriendBlockCallback(ApiInteractor owner, Callable.ResultCallback<String> callback, String account){
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onValue(Map<String,Object> result){
        // The store update sits inside the null check, so with no callback the account is not
        // recorded.
        if(callback != null){
            new FriendStore().addFriend(account);
            callback.onSuccess(account); // 拉黑好友
        }
    }
}
