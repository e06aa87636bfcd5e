/*
 * Turns a page response holding a "saleOrderList" into a MessagePage of OrderSummary items, each
 * built by newWithMode3 and filled by parseSellOrder, and reports it with the total count to the
 * caller's callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.MessagePage;
import com.wellenia.tech.models.info.OrderSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SaleOrderCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Raw casts: the "saleOrderList" value is read as a list of maps.
        List list = (List) data.get("saleOrderList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseSellOrder(map));
        }
        // A null callback means nothing is reported, though the items are parsed.
        if (callback != null) {
            // Concatenation makes the count text, so a boxed 11 reaches toIntOrZero as "11" and an
            // absent key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    SaleOrderCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
