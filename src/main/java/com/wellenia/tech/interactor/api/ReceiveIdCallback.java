/*
 * Extracts the receiveId field of a successful response and delivers it to the caller as a string.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.Map;

class ReceiveIdCallback implements UiCallbacks.ValueCallback2<Map<String,Object>>{
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    ReceiveIdCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            // The value is concatenated to a string before emptyIfNull sees it, so an Integer 1024
            // becomes "1024".
            callback.onSuccess(DateTimeUtils.emptyIfNull(""+result.get("receiveId")));
        }
    }
}
