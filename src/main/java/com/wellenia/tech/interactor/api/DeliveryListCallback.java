/*
 * Turns a successful delivery-list response into a MessagePage. Each map under deliveryDetaiList
 * becomes an OrderSummary made by newWithMode4 and filled by parseDeliveryOrder, keeping the
 * server's order. totalCount becomes the page total.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.models.info.MessagePage;
import com.wellenia.tech.models.info.OrderSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeliveryListCallback implements ValueCallback2<Map<String, Object>> {
    final OrderInteractor owner;
    final ResultCallback callback;

    DeliveryListCallback(OrderInteractor owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // The key is read exactly as spelled. If it is missing the cast yields null, and the
        // for-each loop then throws a NullPointerException.
        @SuppressWarnings("unchecked")
        List<Map> list = (List<Map>) result.get("deliveryDetaiList");
        List<OrderSummary> summaries = new ArrayList<OrderSummary>();
        for (Map m : list) {
            summaries.add(OrderSummary.newWithMode4().parseDeliveryOrder(m));
        }
        if (callback != null) {
            // totalCount is turned into text first, so a missing value reaches toIntOrZero as the
            // string null.
            callback.onSuccess(new MessagePage(summaries, DateTimeUtils.toIntOrZero("" + result.get("totalCount"))));
        }
    }
}
