/*
 * Receives the server's answer to a return-order lookup on the store return screen. It loads the
 * reply into the activity's order form and then shows page 101 with that form. Success and failure
 * both end on that page.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.exp.TechException;

import java.util.Map;

class GoodsStoreRejectQueryCallback implements Callable.ResultCallback<Map<String, Object>> {
    final GoodsStoreRejectActivity activity;
    final String orderId;

    GoodsStoreRejectQueryCallback(GoodsStoreRejectActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        activity.hideLoading();
        int errCode = activity.orderForm.loadReturnOrder(orderId, data);
        // Only code -1 gets a toast, for an invalid order id. Every code still falls through to
        // page 101.
        switch (errCode) {
            case -1:
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_orderId));
                break;
        }
        activity.showDelayed(101, new Object[]{activity.orderForm});
    }

    @Override
    public void onFailure(Throwable e, int errorCode) {
        activity.hideLoading();
        // A TechException shows its own message; any other failure shows a generic search-failure
        // toast.
        if (e instanceof TechException) {
            AppConfig.showToast(e.getMessage());
        } else AppConfig.showToast(AppConfig.getString(R.string.error_search_fail));
        activity.showDelayed(101, new Object[]{activity.orderForm});
    }
}
