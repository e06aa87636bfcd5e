/*
 * Receives the trade condition list as one of StoreSearch's pending loads. It stores the list on
 * the search, makes the first condition the reject settings' default, and always ends with
 * onPendingLoaded, so the search can count this load as done whichever way it ended.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ConditionInfo;

import java.util.List;

class ConditionResultCallback implements Callable.ResultCallback<List<ConditionInfo>> {
    final StoreSearch search;

    ConditionResultCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<ConditionInfo> result) {
        // The first trade condition becomes the default; on an empty list the previous condition
        // is kept.
        search.tradeConditions = result;
        if (search.tradeConditions.size() > 0) {
            search.rejectSettings.setCondition(search.tradeConditions.get(0));
        }
        search.onPendingLoaded();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // Failure also reports loaded, so one failed request does not block the rest.
        search.onPendingLoaded();
    }
}
