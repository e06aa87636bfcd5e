/*
 * Handles the reply to RegInfoFragment's registration info submission. retCode "01130" stores
 * memberId as "uid" in the fragment's registerParams and sends action 105. "01136" shows the
 * verification error, and anything else shows a generic registration error.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;

import java.util.Map;

class RegInfoCallback implements Callable.ResultCallback<String> {

    final RegInfoFragment fragment;

    RegInfoCallback(RegInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Map ins = JsonUtils.parseObject(result);
        String code = "" + ins.get("retCode");

        if ("01130".equals(code)) {
            // Stored before 105 is sent, so the uid is already in registerParams when that action
            // goes out.
            fragment.registerParams.put("uid", ins.get("memberId"));
            fragment.sendToHost(105);
        } else if ("01136".equals(code)) {
            AppConfig.showToast(fragment.getString(R.string.error_reg_verify_error));
        } else {
            AppConfig.showToast(fragment.getString(R.string.error_reg_error));
        }
        // Sent after every outcome, and after 105 in the success case.
        fragment.sendToHost(-1);
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        // Failures are only logged with their code; no toast is shown.
        Logger.log("reg", "error=" + code);
        fragment.sendToHost(-1);
    }
}
