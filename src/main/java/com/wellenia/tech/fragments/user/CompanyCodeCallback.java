/*
 * Handles the server's answer to a company-code check for RegComInfoFragment and writes the
 * outcome into that fragment's fields. If the server accepts the code, the code captured at
 * request time becomes companyCode and the create button is re-evaluated. If it rejects the code,
 * or the request fails, the input turns red, companyCode is cleared and an invalid-code toast is
 * shown. Every outcome ends with sendToHost(-1).
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;

import java.util.Map;

class CompanyCodeCallback implements Callable.ResultCallback<String> {

    final RegComInfoFragment fragment;
    /**
     * The code exactly as it was submitted, so a later edit of the input cannot change what is
     * stored on success.
     */
    final String code;

    CompanyCodeCallback(RegComInfoFragment fragment, String code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onSuccess(String result) {
        Map ins = JsonUtils.parseObject(result);
        // Concatenating with "" turns a number 0 or a string "0" into "0", and a missing key into
        // "null", which falls to the rejection branch.
        if (("" + ins.get("errorCode")).equals("0")) {
            fragment.companyCode = code;
            fragment.updateCreateButton();
        } else {
            fragment.codeInput.setTextColor(fragment.getResources().getColor(R.color.red));
            fragment.companyCode = "";
            AppConfig.showToast(fragment.getString(R.string.error_valid_companycode));
        }
        fragment.sendToHost(-1);
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        // A connection error shows the network toast in addition to the invalid-code toast below;
        // any failure rejects the code.
        if (HttpException.ErrorConnect == code) {
            AppConfig.showToast(fragment.getString(R.string.error_network_unavailable));
        }
        fragment.codeInput.setTextColor(fragment.getResources().getColor(R.color.red));
        fragment.companyCode = "";
        AppConfig.showToast(fragment.getString(R.string.error_valid_companycode));
        fragment.sendToHost(-1);
    }
}
