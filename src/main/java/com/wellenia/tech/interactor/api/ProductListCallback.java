/*
 * Turns each prodList entry of a successful response into an OrderLine through fromProduct, so the
 * caller receives order lines rather than raw product maps.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.order.OrderLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>>{
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    ProductListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("prodList");
            ArrayList<OrderLine> orderLines = new ArrayList<OrderLine>();
            for (Map<String,Object> data : rawList) {
                // A fresh OrderLine is created per entry, and the value fromProduct returns is
                // what gets added.
                orderLines.add(new OrderLine().fromProduct(data));
            }
            callback.onSuccess(orderLines);
        }
    }
}
