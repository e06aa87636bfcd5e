/*
 * Turns a page response holding a "poList" into a MessagePage of OrderSummary items built by
 * newWithMode3 and parseBuyOrder, then reports it with the total count to the caller's callback.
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

class PoListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Reads the list under "poList"; the raw casts treat every element as a map.
        List list = (List) data.get("poList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseBuyOrder(map));
        }
        // When no callback was given the parsed items are dropped.
        if (callback != null) {
            // The count goes through string concatenation first, so a boxed 15 arrives at
            // toIntOrZero as "15" and a missing key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PoListCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
