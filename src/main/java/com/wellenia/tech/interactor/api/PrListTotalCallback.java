/*
 * Turns a page response holding a "prList" into a MessagePage of OrderSummary items built by
 * newWithMode5 and parsePurchaseReturnNotify. PrListCallback and PrListPagedCallback read the same
 * key with their own parse methods.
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

class PrListTotalCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // The "prList" value is read as a list of maps through raw casts.
        List list = (List) data.get("prList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode5().parsePurchaseReturnNotify(map));
        }
        // With a null callback the parsed page is discarded.
        if (callback != null) {
            // Concatenation first makes the count a string, so a boxed 5 arrives as "5" and a
            // missing key as "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PrListTotalCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
