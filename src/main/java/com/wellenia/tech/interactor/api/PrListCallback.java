/*
 * Turns a page response holding a "prList" into a MessagePage of OrderSummary items built by
 * newWithMode5 and parsePurchaseReturn. PrListPagedCallback and PrListTotalCallback read the same
 * key with other parse methods.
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

class PrListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // The "prList" value is cast to a list whose elements are treated as maps.
        List list = (List) data.get("prList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode5().parsePurchaseReturn(map));
        }
        // A null callback means the parsed items go nowhere.
        if (callback != null) {
            // String concatenation makes the count text first, so a boxed 20 becomes "20" and a
            // missing key "null" before toIntOrZero sees it.
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PrListCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
