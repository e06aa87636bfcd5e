/*
 * Builds AddressInfo objects from the cusDeliverList of a successful response and passes the list
 * to the caller, using the same AddressInfo shape as the other address lists.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.AddressInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CusDeliveryListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>>{
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    CusDeliveryListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            // The key is spelled cusDeliverList. If the response lacks it, the cast yields null
            // and the loop below throws NullPointerException.
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("cusDeliverList");
            ArrayList<AddressInfo> addrs = new ArrayList<AddressInfo>();
            for (Map<String,Object> data : rawList) {
                addrs.add(new AddressInfo(data));
            }
            callback.onSuccess(addrs);
        }
    }
}
