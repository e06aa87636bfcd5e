/*
 * Produces a list of TaxInfo, one per taxList entry of a successful response, and gives it to the
 * caller through a single onSuccess call.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.TaxInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TaxListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    TaxListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        // Without a callback the taxList is left unread.
        if(callback != null){
            // A response without taxList gives null here, and the loop then throws
            // NullPointerException.
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("taxList");
            ArrayList<TaxInfo> taxList = new ArrayList<TaxInfo>();
            for (Map<String,Object> data : rawList) {
                taxList.add(new TaxInfo(data));
            }
            callback.onSuccess(taxList);
        }
    }
}
