/*
 * Caches the loaded trade conditions in StoreSearch and opens their dialog, sending -1 to the host
 * after the request whether it succeeds or fails.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ConditionInfo;

import java.util.List;

class StoreSearchTradeLoadCallback implements Callable.ResultCallback<List<ConditionInfo>> {
    final StoreSearch search;
    StoreSearchTradeLoadCallback(StoreSearch search) {
        this.search = search;
    }
    @Override
    public void onSuccess(List<ConditionInfo> rows) {
        search.tradeConditions = rows;
        search.sendToHost(-1);
        search.showTradeConditions();
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        // On failure the cache stays null, so the next tap requests the list again.
        search.sendToHost(-1);
    }
}
