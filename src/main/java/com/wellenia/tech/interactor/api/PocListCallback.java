/*
 * Turns a page response holding a "pocList" into a MessagePage of OrderSummary items, each built
 * by newWithMode3 and filled by parseBuyChange, and reports it with the total count to the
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

class PocListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Raw casts: the "pocList" value is taken as a list of maps.
        List list = (List) data.get("pocList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseBuyChange(map));
        }
        // Without a callback the page is built but nothing is reported.
        if (callback != null) {
            // Concatenation turns the count into text, so a boxed 3 reaches toIntOrZero as "3" and
            // an absent key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PocListCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
