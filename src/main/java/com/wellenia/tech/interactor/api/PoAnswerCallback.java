/*
 * Turns a page response holding a "poAnswerList" into a MessagePage of OrderSummary items, each
 * made by newWithMode3 and filled by parseCustomerOrder, and hands it with the total count to the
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

class PoAnswerCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Raw casts: the value under "poAnswerList" is read as a list of maps.
        List list = (List) data.get("poAnswerList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseCustomerOrder(map));
        }
        // With a null callback the items are still parsed but nothing is reported.
        if (callback != null) {
            // String concatenation turns the count into text first, so a boxed 42 reaches
            // toIntOrZero as "42" and a missing key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PoAnswerCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
