/*
 * Stores the currency list on StoreSearch as one of its pending loads and makes its first entry
 * the reject settings' currency. A later CurrencySelectListener pick indexes this same list by
 * position, and both outcomes end in onPendingLoaded.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.CurrencyInfo;

import java.util.List;

class CurrencyResultCallback implements Callable.ResultCallback<List<CurrencyInfo>> {
    final StoreSearch search;

    CurrencyResultCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<CurrencyInfo> result) {
        // The first currency becomes the default; on an empty list the old choice is kept.
        search.currencies = result;
        if (search.currencies.size() > 0) {
            search.rejectSettings.setCurrency(search.currencies.get(0));
        }
        search.onPendingLoaded();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // Failure still counts as loaded, otherwise the pending wait would never finish.
        search.onPendingLoaded();
    }
}
