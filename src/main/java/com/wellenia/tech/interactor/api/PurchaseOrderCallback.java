/*
 * Turns a page response holding a "purchaseOrderList" into a MessagePage of OrderSummary items,
 * each built by newWithMode4 and filled by parseBuyReceive, and reports it with the total count to
 * the caller's callback.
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

class PurchaseOrderCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Raw casts: every element under "purchaseOrderList" is treated as a map.
        List list = (List) data.get("purchaseOrderList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode4().parseBuyReceive(map));
        }
        // A null callback leaves the parsed items unreported.
        if (callback != null) {
            // The count passes through string concatenation, so a boxed 9 reaches toIntOrZero as
            // "9" and an absent key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PurchaseOrderCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
