/*
 * Turns a page response holding a "soList" into a MessagePage of OrderSummary items, each built by
 * newWithMode3 and filled by parseSellOrderStatus, and reports it with the total count to the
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

class SoListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Raw casts: the value under "soList" is treated as a list of maps.
        List list = (List) data.get("soList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseSellOrderStatus(map));
        }
        // A null callback leaves the parsed items unreported.
        if (callback != null) {
            // Concatenation first makes the count text, so a boxed 4 reaches toIntOrZero as "4"
            // and an absent key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    SoListCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
