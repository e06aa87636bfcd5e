/*
 * Builds InventoryItem objects from a response's invLocationList, skipping blank ones, and stamps
 * every kept item's quantity with the response-wide totalCount. It then clears the source list and
 * response map and delivers the new list to the callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.InventoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InvLocationListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final TradeApiImpl tradeApi;
    final ResultCallback callback;

    InvLocationListCallback(final TradeApiImpl tradeApi, final ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(final Map<String, Object> map) {
        if (this.callback != null) {
            // The count is read once per response; concatenating with "" makes a missing
            // totalCount the text "null" before conversion.
            final int length = DateTimeUtils.toIntOrZero("" + map.get("totalCount"));
            final List<Map> list = (List<Map>)map.get("invLocationList");
            final ArrayList<Object> list2 = new ArrayList<Object>();
            for (final Map<String, Object> map2 : list) {
                final InventoryItem inventoryItem = new InventoryItem(map2);
                // Items reporting isBlank are dropped, so the delivered list can be shorter than
                // the input.
                if (inventoryItem.isBlank()) {
                    continue;
                }
                // Every kept item gets the same value: for example, three items with totalCount 17
                // all get quantity 17.
                inventoryItem.setQuantity(length);
                list2.add(inventoryItem);
            }
            // The source list and the response map are emptied after conversion, so only the new
            // list carries data to the callback.
            list.clear();
            map.clear();
            this.callback.onSuccess(list2);
        }
    }
}
