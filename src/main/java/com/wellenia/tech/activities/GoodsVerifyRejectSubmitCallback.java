/*
 * Handles the server's reply to a verify return submission. On success it clears the reject info,
 * shows page 101, hides the loading indicator and shows a success toast. On failure it hides the
 * loading indicator and shows the TechException message or a generic failure toast.
 */
package com.wellenia.tech.activities;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.exp.TechException;

class GoodsVerifyRejectSubmitCallback implements Callable.ResultCallback<String> {
    final GoodsVerifyRejectActivity activity;

    GoodsVerifyRejectSubmitCallback(GoodsVerifyRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.rejectInfo.clearAll();
        activity.showPage(101, new Object[0]);
        activity.hideLoading();
        AppConfig.showToast(AppConfig.getString(R.string.error_success_reject));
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
