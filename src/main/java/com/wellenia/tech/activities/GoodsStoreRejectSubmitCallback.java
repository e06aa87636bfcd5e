/*
 * Handles the server's reply to a store return submission. On success it clears the order form,
 * shows fragment 101, hides the loading indicator and shows a success toast. On failure it hides
 * the loading indicator and shows a failure toast.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;

class GoodsStoreRejectSubmitCallback implements Callable.ResultCallback<String> {
    final GoodsStoreRejectActivity activity;

    GoodsStoreRejectSubmitCallback(GoodsStoreRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.orderForm.clearAll();
        activity.showFragment(101, new Object[0]);
        activity.hideLoading();
        AppConfig.showToast(AppConfig.getString(R.string.error_success_reject));
    }

    @Override
    public void onFailure(Throwable e, int errorCode) {
        activity.hideLoading();
        // Error code 1 appends the exception's message directly after the failure text. Any other
        // code shows only the failure text.
        if (1 == errorCode) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail) + "" + e.getMessage());
        } else AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
