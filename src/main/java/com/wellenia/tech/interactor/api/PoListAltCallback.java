/*
 * Turns a page response holding a "poList" into a MessagePage of OrderSummary items built by
 * newWithMode3 and parseSellChange; PoListCallback reads the same key but parses with
 * parseBuyOrder.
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

class PoListAltCallback implements UiCallbacks.ValueCallback2<Map<String, Object>>{
    final OrderInteractor interactor;
    final Callable.ResultCallback callback;

    @Override
    public void onValue(Map<String, Object> data) {
        // Each element under "poList" is cast to a map and parsed on its own.
        List list = (List) data.get("poList");
        List arrayList = new ArrayList();
        for (Map map : (List<Map>) list) {
            arrayList.add(OrderSummary.newWithMode3().parseSellChange(map));
        }
        // A null callback leaves the parsed page unused.
        if (callback != null) {
            // Concatenation makes the count text before parsing, so a boxed 7 becomes "7" and an
            // absent key "null".
            callback.onSuccess(new MessagePage(arrayList, DateTimeUtils.toIntOrZero(data.get("totalCount") + "")));
        }
    }

    PoListAltCallback(OrderInteractor interactor, Callable.ResultCallback resultCallback) {
        this.interactor = interactor;
        this.callback = resultCallback;
    }
}
