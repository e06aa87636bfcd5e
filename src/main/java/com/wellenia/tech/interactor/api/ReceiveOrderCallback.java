/*
 * Turns a page response holding a "receiveOrderList" into a MessagePage of OrderSummary items,
 * each built by newWithMode4 and filled by parseBuyReturn, and reports it with the total count to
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

class ReceiveOrderCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // The value under "receiveOrderList" is cast to a list of maps.
        List list = (List) data.get("receiveOrderList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode4().parseBuyReturn(map));
        }
        // When the callback is null the items are still parsed but never delivered.
        if (callback != null) {
            // Concatenation turns the count into text, so a boxed 30 becomes "30" and a missing
            // key "null" before toIntOrZero.
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    ReceiveOrderCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
