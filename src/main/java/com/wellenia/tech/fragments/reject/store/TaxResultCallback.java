/*
 * Stores the tax list on StoreSearch as one of its pending loads and makes its first entry the
 * reject settings' tax. TaxSelectListener later indexes this same list by position, and both
 * outcomes end in onPendingLoaded.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.TaxInfo;

import java.util.List;

class TaxResultCallback implements Callable.ResultCallback<List<TaxInfo>> {
    final StoreSearch search;

    TaxResultCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<TaxInfo> result) {
        // The first tax entry becomes the default, and an empty result keeps whatever was set
        // before.
        search.taxes = result;
        if (search.taxes.size() > 0) {
            search.rejectSettings.setTax(search.taxes.get(0));
        }
        search.onPendingLoaded();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // Failure still reports loaded so the pending counter always reaches its end.
        search.onPendingLoaded();
    }
}
