/*
 * Maps each payWayList entry of a successful response to a PayWayInfo, preserving order, and
 * passes the resulting list to the caller in one onSuccess call.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.PayWayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PayWayListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    PayWayListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("payWayList");
            ArrayList<PayWayInfo> payWays = new ArrayList<PayWayInfo>();
            // An empty payWayList yields an empty list for the caller. A missing one makes this
            // loop throw NullPointerException.
            for (Map<String,Object> data : rawList) {
                payWays.add(new PayWayInfo(data));
            }
            callback.onSuccess(payWays);
        }
    }
}
