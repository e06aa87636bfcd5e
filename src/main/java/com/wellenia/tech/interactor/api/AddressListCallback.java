/*
 * Turns a successful response map into AddressInfo objects. Each entry of its addressList becomes
 * one AddressInfo, and the whole list goes to the caller's callback in a single onSuccess call.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.AddressInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    AddressListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("addressList");
            ArrayList<AddressInfo> addrs = new ArrayList<AddressInfo>();
            // An empty addressList delivers an empty list. An absent one leaves rawList null, and
            // this loop then throws NullPointerException.
            for (Map<String,Object> data : rawList) {
                addrs.add(new AddressInfo(data));
            }
            callback.onSuccess(addrs);
        }
    }
}
