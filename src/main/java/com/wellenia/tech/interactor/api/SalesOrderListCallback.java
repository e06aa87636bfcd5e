/*
 * Turns a successful response into a MessagePage. Each map under salesOrderList becomes an
 * OrderSummary made by newWithMode4 and filled by parseSellDelivery, in the server's order, and
 * totalCount becomes the page total.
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

class SalesOrderListCallback implements ValueCallback2<Map<String, Object>> {
    final OrderInteractor owner;
    final ResultCallback callback;

    SalesOrderListCallback(OrderInteractor owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // salesOrderList must exist in the response. A missing key casts to null, and the for-each
        // loop then throws a NullPointerException.
        @SuppressWarnings("unchecked")
        List<Map> list = (List<Map>) result.get("salesOrderList");
        List<OrderSummary> summaries = new ArrayList<OrderSummary>();
        for (Map m : list) {
            summaries.add(OrderSummary.newWithMode4().parseSellDelivery(m));
        }
        if (callback != null) {
            // totalCount is concatenated into text before conversion, so a missing value reaches
            // toIntOrZero as the string null.
            callback.onSuccess(new MessagePage(summaries, DateTimeUtils.toIntOrZero("" + result.get("totalCount"))));
        }
    }
}
