/*
 * Handles the reply to a phone-number check in RegPhoneFragment. It sends -1 to the host first. On
 * retCode "01250" it then forwards action 102 with the checked phone; any other code shows the
 * server's retMsg text. A failed request only sends -1.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;

import java.util.Map;

class PhoneCheckCallback implements Callable.ResultCallback<String> {

    final RegPhoneFragment fragment;
    final String phone;

    PhoneCheckCallback(RegPhoneFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onSuccess(String result) {
        fragment.sendToHost(-1);
        Map ins = JsonUtils.parseObject(result);
        if (("" + ins.get("retCode")).equals("01250")) {
            fragment.sendToHost(102, new Object[]{phone});
        } else {
            // The server text is shown as given; a missing retMsg would show as "null".
            AppConfig.showToast("" + ins.get("retMsg"));
        }
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        fragment.sendToHost(-1);
    }
}
