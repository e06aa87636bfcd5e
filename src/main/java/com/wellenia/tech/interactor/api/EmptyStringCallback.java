/*
 * Reports a successful response to the caller as an empty string and ignores every field of the
 * response map, so the caller learns only that the request succeeded.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class EmptyStringCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    Callable.ResultCallback<String> callback;
    TradeApiImpl tradeApi;

    EmptyStringCallback(TradeApiImpl tradeApi, Callable.ResultCallback<String> callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            callback.onSuccess("");
        }
    }
}
