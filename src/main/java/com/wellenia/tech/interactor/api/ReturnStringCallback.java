/*
 * Ignores the response body and reports success with the value given at construction; verifyCode
 * uses it to return the code it checked.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class ReturnStringCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final ApiInteractor api;
    final Callable.ResultCallback callback;
    final String value;

    ReturnStringCallback(ApiInteractor interactor, Callable.ResultCallback resultCallback, String value) {
        this.api = interactor;
        this.callback = resultCallback;
        this.value = value;
    }

    @Override
    public void onValue(Map<String, Object> stringObjectMap) {
        if (this.callback != null) {
            this.callback.onSuccess(this.value);
        }
    }
}
