/*
 * Stores the pay way list on StoreSearch as one of its pending loads and makes its first entry the
 * reject settings' pay way. Both success and failure end in onPendingLoaded, so the search's wait
 * for its loads finishes whichever way this one ended.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.PayWayInfo;

import java.util.List;

class PayWayResultCallback implements Callable.ResultCallback<List<PayWayInfo>> {
    final StoreSearch search;

    PayWayResultCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<PayWayInfo> result) {
        // The first pay way becomes the default; on an empty list the earlier pay way stays.
        search.paywayes = result;
        if (search.paywayes.size() > 0) {
            search.rejectSettings.setPayWay(search.paywayes.get(0));
        }
        search.onPendingLoaded();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // Reporting loaded on failure keeps the group of pending loads from stalling.
        search.onPendingLoaded();
    }
}
