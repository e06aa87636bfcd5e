/*
 * Receives the server's answer to a delivery-order lookup on the sales return screen. On success
 * it loads the order into the activity's reject info and uses the returned code to pick the page.
 * On failure it shows the TechException message or a generic search-failure toast and returns to
 * page 101.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.exp.TechException;

import java.util.Map;

class GoodsSellRejectQueryCallback implements Callable.ResultCallback<Map<String, Object>> {
    final GoodsSellRejectActivity activity;
    final String orderId;

    GoodsSellRejectQueryCallback(GoodsSellRejectActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        activity.hideLoading();
        // Code 0 shows page 101 with the filled reject info. Code -1 reports an invalid order id
        // and shows page 101 without data. Any other code shows nothing.
        int errCode = activity.rejectInfo.loadDeliveryOrder(orderId, data);
        switch (errCode) {
            case 0:
                activity.showPageDelayed(101, new Object[]{activity.rejectInfo});
                break;
            case -1:
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_orderId));
                activity.showPageDelayed(101, new Object[0]);
                break;
        }
    }

    @Override
    public void onFailure(Throwable e, int errorCode) {
        activity.hideLoading();
        activity.hideLoading();
        if (e instanceof TechException) {
            AppConfig.showToast(e.getMessage());
        } else AppConfig.showToast(AppConfig.getString(R.string.error_search_fail));
        activity.showPageDelayed(101, new Object[0]);
    }
}
