/*
 * Unlike TaxResultCallback, it never calls onPendingLoaded and picks no default tax. It replaces
 * search.taxes, reports to the host and redraws, and leaves the current tax choice as it is, even
 * if that choice is missing from the new list.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.TaxInfo;

import java.util.List;

class TaxRefreshCallback implements Callable.ResultCallback<List<TaxInfo>> {
    final StoreSearch search;

    TaxRefreshCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<TaxInfo> result) {
        // The host gets -1 on both outcomes, and the taxes are shown only on success.
        search.taxes = result;
        search.sendToHost(-1);
        search.showTaxes();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // A failed refresh leaves the previous taxes in place.
        search.sendToHost(-1);
    }
}
