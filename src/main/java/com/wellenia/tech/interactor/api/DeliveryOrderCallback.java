/*
 * Hands the caller only the nested deliveryOrder map of a successful response, as an untyped Map;
 * nothing inside it is converted or checked.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class DeliveryOrderCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    DeliveryOrderCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            // An absent deliveryOrder key passes null to onSuccess.
            Map doInfo =(Map) result.get("deliveryOrder");
            callback.onSuccess(doInfo);
        }
    }
}
