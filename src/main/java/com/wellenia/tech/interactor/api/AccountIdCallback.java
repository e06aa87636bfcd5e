/*
 * Handles the account-lookup response by reporting its "account" entry to the caller as a string;
 * a missing entry becomes the text "null" through string concatenation.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class AccountIdCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final ApiInteractor api;
    final Callable.ResultCallback callback;

    AccountIdCallback(ApiInteractor interactor, Callable.ResultCallback resultCallback) {
        this.api = interactor;
        this.callback = resultCallback;
    }

    @Override
    public void onValue(Map<String, Object> map) {
        if (this.callback != null) {
            this.callback.onSuccess(map.get("account") + "");
        }
    }
}
