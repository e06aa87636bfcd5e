/*
 * Unlike VendorResultCallback, it never calls onPendingLoaded and picks no default vendor. It
 * replaces search.vendors, then reports to the host and redraws, and leaves the current vendor
 * choice as it is, even if that choice is missing from the new list.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.VendorInfo;

import java.util.List;

class VendorRefreshCallback implements Callable.ResultCallback<List<VendorInfo>> {
    final StoreSearch search;

    VendorRefreshCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<VendorInfo> result) {
        // The host gets -1 before the list is shown, on both success and failure.
        search.vendors = result;
        search.sendToHost(-1);
        search.showVendors();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // On failure the old vendor list stays and is not shown again.
        search.sendToHost(-1);
    }
}
