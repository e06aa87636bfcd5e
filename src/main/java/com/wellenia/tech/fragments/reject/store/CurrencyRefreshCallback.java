/*
 * Unlike CurrencyResultCallback, it never calls onPendingLoaded and picks no default currency. It
 * replaces search.currencies, reports to the host and redraws, and leaves the current currency
 * choice as it is, even if that choice is missing from the new list.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.CurrencyInfo;

import java.util.List;

class CurrencyRefreshCallback implements Callable.ResultCallback<List<CurrencyInfo>> {
    final StoreSearch search;

    CurrencyRefreshCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<CurrencyInfo> result) {
        // The host gets -1 on both outcomes; the list is redrawn only on success.
        search.currencies = result;
        search.sendToHost(-1);
        search.showCurrencies();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // On failure the old currency list is kept as it was.
        search.sendToHost(-1);
    }
}
