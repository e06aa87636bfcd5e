/*
 * Acknowledges a successful response by passing an empty string to the caller; the contents of the
 * response map are not read.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class VoidResultCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    VoidResultCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        // With no callback, the acknowledgement is simply dropped.
        if(callback != null){
            callback.onSuccess("");
        }
    }
}
