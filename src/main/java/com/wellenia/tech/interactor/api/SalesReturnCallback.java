/*
 * Turns a page response holding a "salesReturnList" into a MessagePage of OrderSummary items, each
 * built by newWithMode5 and filled by parseSalesReturn, and reports it with the total count to the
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

class SalesReturnCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Every element under "salesReturnList" is cast to a map and parsed on its own.
        List list = (List) data.get("salesReturnList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode5().parseSalesReturn(map));
        }
        // With no callback the parsed page is simply dropped.
        if (callback != null) {
            // The count is turned into a string by concatenation, so a boxed 8 becomes "8" and a
            // missing key "null" before toIntOrZero.
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    SalesReturnCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
