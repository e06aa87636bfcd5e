/*
 * Reads the vendorList of a successful response, wraps each entry in a VendorInfo in server order,
 * and delivers the list to the caller in one onSuccess call.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.VendorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class VendorListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    VendorListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        // Conversion only happens when there is a caller to receive it. An empty vendorList still
        // produces an empty list.
        if (callback != null) {
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("vendorList");
            ArrayList<VendorInfo> vendors = new ArrayList<VendorInfo>();
            for (Map<String,Object> data : rawList) {
                vendors.add(new VendorInfo(data));
            }
            callback.onSuccess(vendors);
        }
    }
}
