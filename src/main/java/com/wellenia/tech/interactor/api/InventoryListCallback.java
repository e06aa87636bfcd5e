/*
 * Converts the invList of a successful response into InventoryItem objects, keeping only items
 * that are not blank. It then empties the response structures and delivers the list.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.InventoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InventoryListCallback implements UiCallbacks.ValueCallback2<Map<String,Object>> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    InventoryListCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback){
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String,Object> result) {
        if(callback != null){
            // Read once from the top level and given to every kept item. With totalCount 37 and
            // three non-blank entries, all three get quantity 37.
            int totalQuantity = DateTimeUtils.toIntOrZero(""+result.get("totalCount"));
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) result.get("invList");
            ArrayList<InventoryItem> inventoryList = new ArrayList<InventoryItem>();
            for (Map<String,Object> data : rawList) {
                InventoryItem item = new InventoryItem(data);
                if(!item.isBlank()) {
                    item.setQuantity(totalQuantity);
                    inventoryList.add(item);
                }
            }
            // Clearing runs only after every item has been built. It empties the outer list and
            // map, not the entry maps inside.
            rawList.clear();
            result.clear();
            callback.onSuccess(inventoryList);
        }
    }
}
