/*
 * Unlike PayWayResultCallback, it never calls onPendingLoaded and picks no default pay way. It
 * replaces search.paywayes, reports to the host and redraws the choices, and leaves the current
 * pay way choice as it is, even if that choice is missing from the new list.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.PayWayInfo;

import java.util.List;

class PayWayRefreshCallback implements Callable.ResultCallback<List<PayWayInfo>> {
    final StoreSearch search;

    PayWayRefreshCallback(StoreSearch search) {
        this.search = search;
    }

    @Override
    public void onSuccess(List<PayWayInfo> result) {
        // The host gets -1 on both outcomes, and pay way choices are shown only on success.
        search.paywayes = result;
        search.sendToHost(-1);
        search.showPaywayChoices();
    }

    @Override
    public void onFailure(Throwable error, int code) {
        // A failed refresh leaves the previous pay ways unchanged.
        search.sendToHost(-1);
    }
}
