/*
 * Handles the server's reply to a delivery submission. On success it shows a confirmation toast.
 * If the activity was launched with a parameter, it opens the delivery order page in a browser
 * when the reply is non-empty and then finishes. Otherwise it clears the form and returns to page
 * 101. On failure it shows the TechException message or a generic failure toast.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.managers.exp.TechException;
import com.wellenia.tech.utils.MediaUtils;

class GoodsDeliverySubmitCallback implements Callable.ResultCallback<String> {
    final GoodsDeliveryActivity activity;

    GoodsDeliverySubmitCallback(GoodsDeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.hideLoading();
        AppConfig.showToast(AppConfig.getString(R.string.error_success_delivery));
        if (activity.launchedWithParam) {
            if (!TextUtils.isEmpty(result)) {
                // The page URL is built from the form's company id and the string the server
                // returned.
                String url = ApiConfig.getInstance().getDeliveryOrderUrl(activity.deliveryInfo.getCompanyId(), result);
                String title = AppConfig.getString(R.string.h5_client_delivery_goods);
                activity.launch(MediaUtils.createBrowserIntent(url, title));
            }
            activity.finish();
        } else {
            activity.deliveryInfo.clearAll();
            activity.showPage(101, new Object[0]);
        }
    }

    @Override
    public void onFailure(Throwable e, int errorCode) {
        activity.hideLoading();
        activity.hideLoading();
        if (e instanceof TechException) {
            AppConfig.showToast(e.getMessage());
        } else AppConfig.showToast(AppConfig.getString(R.string.error_fail));
    }
}
