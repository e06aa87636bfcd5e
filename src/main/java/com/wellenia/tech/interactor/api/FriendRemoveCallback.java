/*
 * When handed a result map, drops the account from FriendStore, reports it to the caller, and then
 * deletes it from ChatManager's contacts.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.managers.ChatManager;

import java.util.Map;

/**
 * 删除好友回调
 */
class FriendRemoveCallback implements UiCallbacks.ValueCallback2<Map<String,Object>>{
    private Callable.ResultCallback<String> callback;
    private String account;
    ApiInteractor owner;

    FriendRemoveCallback(ApiInteractor owner, Callable.ResultCallback<String> callback, String account){
        this.owner = owner;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onValue(Map<String,Object> result){
        // Both local deletions depend on a callback being present. If onSuccess throws, the
        // ChatManager deletion below is not reached.
        if(callback != null){
            new FriendStore().removeFriend(account);
            callback.onSuccess(account);
            // 从联系人列表中删除该联系人
            ChatManager.getInstance().deleteContact(account);
        }
    }
}
