/*
 * Handles the server reply that maps a logged-in member to a chat account; LoginResultCallback
 * uses it when the current user has no chat account. A zero errorCode stores the returned
 * hxUserAccount under "_uid", saves the member profile as a person under that account and finishes
 * login. Anything else goes through onFailure.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;

import java.util.Map;

class HxAccountCallback implements Callable.ResultCallback<String> {

    final UserManager userData;
    final LoginResultCallback loginCallback;

    HxAccountCallback(LoginResultCallback callback, UserManager userData) {
        this.loginCallback = callback;
        this.userData = userData;
    }

    @Override
    public void onSuccess(String result) {
        Map mapResult = JsonUtils.parseObject(result);
        // Prepending an empty string turns a missing errorCode into the text "null", which fails
        // the comparison and counts as a failed login.
        if ("0".equals("" + mapResult.get("errorCode"))) {
            userData.updateField("_uid", mapResult.get("hxUserAccount"));
            new PersonStore().savePerson(mapResult.get("hxUserAccount").toString(), loginCallback.memberInfo);
            loginCallback.memberCallback.presenter.onLoggedIn();
        } else {
            onFailure(new HttpException("login fail"), 0);
        }
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        if (loginCallback.memberCallback.callback != null)
            loginCallback.memberCallback.callback.onFailure(new HttpException("login fail"), flag);
    }
}
