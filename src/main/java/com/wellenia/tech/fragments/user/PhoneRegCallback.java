/*
 * Handles the reply to a phone registration check and decides whether RegPhoneFragment goes on to
 * request a verification code. retCode "01120" hands the phone to RegPhoneFragment.sendVerifyCode.
 * "01121" shows the number-already-registered message, and any other code shows the server's
 * retMsg.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

import java.util.Map;

class PhoneRegCallback implements Callable.ResultCallback<String> {
    final RegPhoneFragment fragment;
    final String phone;

    PhoneRegCallback(RegPhoneFragment fragment,  String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onSuccess(String result) {
        Logger.log("result", result == null ? "null" : result);
        Map ins = JsonUtils.parseObject(result);
        String code = "" + ins.get("retCode");

        // This is the only outcome, success or failure, that does not send -1 from this class.
        if (code.equals("01120")) {
            RegPhoneFragment.sendVerifyCode(fragment, phone);
        } else if (code.equals("01121")) {
            AppConfig.showToast(fragment.getString(R.string.error_find_mobile_hasreg));
            fragment.sendToHost(-1);
        } else {
            AppConfig.showToast("" + ins.get("retMsg"));
            fragment.sendToHost(-1);
        }
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        // Connection errors get a network toast; other failure codes end silently apart from the
        // -1 message.
        if (HttpException.ErrorConnect == code) {
            AppConfig.showToast(fragment.getString(R.string.error_network_unavailable));
        }
        fragment.sendToHost(-1);
    }
}
