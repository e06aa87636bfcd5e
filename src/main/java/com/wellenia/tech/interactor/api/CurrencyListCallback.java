/*
 * Converts the currencyList of a successful response into CurrencyInfo objects, one per entry in
 * server order, and hands the finished list to the caller's callback with a single onSuccess call.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.CurrencyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CurrencyListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    CurrencyListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        // A null callback skips the conversion, so nothing is built that no one would receive.
        if(callback != null){
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("currencyList");
            ArrayList<CurrencyInfo> currencys = new ArrayList<CurrencyInfo>();
            for (Map<String,Object> data : rawList) {
                currencys.add(new CurrencyInfo(data));
            }
            callback.onSuccess(currencys);
        }
    }
}
