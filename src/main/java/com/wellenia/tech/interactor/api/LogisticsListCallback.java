/*
 * Turns the logisticsList entry of a response map into LogisticsInfo objects and delivers the new
 * list to the caller's callback as its success value.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.LogisticsInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LogisticsListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final TradeApiImpl tradeApi;
    final ResultCallback callback;
    
    LogisticsListCallback(final TradeApiImpl tradeApi, final ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }
    
    @Override
    public void onValue(final Map<String, Object> map) {
        // With no callback the response is dropped and nothing is built.
        if (this.callback != null) {
            // Assumes logisticsList holds a list of maps, and each element map becomes one
            // LogisticsInfo in the same order.
            final List<Map> list = (List<Map>)map.get("logisticsList");
            final ArrayList<LogisticsInfo> list2 = new ArrayList<LogisticsInfo>();
            final Iterator<Map> iterator = list.iterator();
            while (iterator.hasNext()) {
                list2.add(new LogisticsInfo(iterator.next()));
            }
            // An empty logisticsList still reports success, with an empty list.
            this.callback.onSuccess(list2);
        }
    }
}
