/*
 * Turns a page response holding a "prList" into a MessagePage of OrderSummary items built by
 * newWithMode5 and parsePurchaseReturnStatus. PrListCallback and PrListTotalCallback read the same
 * key but parse each map differently.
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

class PrListPagedCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Reads "prList" with raw casts, treating each element as a map.
        List list = (List) data.get("prList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode5().parsePurchaseReturnStatus(map));
        }
        // Skipped when no callback was given, although the items are already parsed.
        if (callback != null) {
            // The count is turned into text by concatenation, so a boxed 12 reaches toIntOrZero as
            // "12" and an absent key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PrListPagedCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
