/*
 * Stores the vendor list on StoreSearch as one of its pending loads and makes its first vendor the
 * reject settings' vendor. VendorSelectListener later indexes this same list by position.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.VendorInfo;

import java.util.List;

class VendorResultCallback implements Callable.ResultCallback<List<VendorInfo>> {
    final StoreSearch search;

    VendorResultCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<VendorInfo> result) {
        // A vendor list that loaded but came back empty leaves the previous vendor in the
        // settings.
        search.vendors = result;
        if (search.vendors.size() > 0) {
            search.rejectSettings.setVendor(search.vendors.get(0));
        }
        // Called on failure too, so the pending count still drops when one load fails.
        search.onPendingLoaded();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        search.onPendingLoaded();
    }
}
