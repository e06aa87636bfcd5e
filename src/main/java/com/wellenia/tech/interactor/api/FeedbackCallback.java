/*
 * Turns a feedback reply or a failure into a single toast; nothing is passed back to the caller.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

import java.util.Map;

/**
 * Reply of a feedback submission: errorCode "0" shows the success toast, any other code its
 * errorMsg.
 */
class FeedbackCallback implements Callable.ResultCallback<String> {

    @Override
    public void onSuccess(String result) {
        Map valMap = JsonUtils.parseObject(result);
        // Prefixing with an empty string lets both a numeric 0 and the text "0" match. A missing
        // code becomes the text "null" instead of causing a throw.
        if ("0".equals("" + valMap.get("errorCode"))) {
            AppConfig.showToast(AppConfig.getString(R.string.error_success));
        } else {
            AppConfig.showToast(DateTimeUtils.emptyIfNull("" + valMap.get("errorMsg")));
        }
    }

    @Override
    public void onFailure(Throwable e, int notifyId) {
        // Only a connection error gets the network message; every other failure code shows the
        // generic failure text.
        if (HttpException.ErrorConnect == notifyId) {
            AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
        } else {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
        }
    }
}
