/*
 * Delivers the entire parsed response map to the caller unchanged, its success flag included.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class PassThroughCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    PassThroughCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            callback.onSuccess(result);
        }
    }
}
