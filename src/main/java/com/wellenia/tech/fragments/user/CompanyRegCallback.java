/*
 * Handles the reply to a company registration request. sendToHost(-1) is sent first on every
 * successful reply. A retCode of "01160" then stores the returned companyId on the user record
 * through UserManager and sends action 107; any other code shows a generic registration error. A
 * failed request sends -1, with a network toast only for connection errors.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.UserManager;

import java.util.Map;

class CompanyRegCallback implements Callable.ResultCallback<String> {
    final RegComInfoFragment fragment;

    CompanyRegCallback(RegComInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.log("result", result == null ? "null" : result);
        Map ins = JsonUtils.parseObject(result);
        // Read as text, so a missing retCode becomes "null" and counts as failure.
        String code = "" + ins.get("retCode");

        fragment.sendToHost(-1);
        if (code.equals("01160")) {
            // A missing companyId would be stored as the text "null", because the value is
            // concatenated with "".
            new UserManager().updateField("company_id", "" + ins.get("companyId"));
            fragment.sendToHost(107);
        } else {
            AppConfig.showToast(fragment.getString(R.string.error_reg_error));
        }
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        if (HttpException.ErrorConnect == code) {
            AppConfig.showToast(fragment.getString(R.string.error_network_unavailable));
        }
        fragment.sendToHost(-1);
    }
}
