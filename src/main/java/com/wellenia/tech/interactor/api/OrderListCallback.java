/*
 * Turns a successful list response into a MessagePage. Each map under socList becomes an
 * OrderSummary made by newWithMode3 and filled by parseSellOrderVerify, in the server's order.
 * totalCount supplies the page total.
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

class OrderListCallback implements ValueCallback2<Map<String, Object>> {
    final OrderInteractor owner;
    final ResultCallback callback;

    OrderListCallback(OrderInteractor owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // socList must be present. A missing key casts to null, and the loop then throws a
        // NullPointerException.
        @SuppressWarnings("unchecked")
        List<Map> list = (List<Map>) result.get("socList");
        List<OrderSummary> summaries = new ArrayList<OrderSummary>();
        for (Map m : list) {
            summaries.add(OrderSummary.newWithMode3().parseSellOrderVerify(m));
        }
        if (callback != null) {
            // The total is read as text, so a missing totalCount reaches toIntOrZero as the string
            // null.
            callback.onSuccess(new MessagePage(summaries, DateTimeUtils.toIntOrZero("" + result.get("totalCount"))));
        }
    }
}
