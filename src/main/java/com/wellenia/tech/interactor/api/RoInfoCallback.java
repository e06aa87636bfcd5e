/*
 * Passes only the nested roInfo map of a successful response to the caller, unconverted. When the
 * key is absent, the caller receives null.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class RoInfoCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    RoInfoCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            Map roInfo =(Map) result.get("roInfo");
            callback.onSuccess(roInfo);
        }
    }
}
