/*
 * First step of member login: handles the account/password reply, builds the login-info and
 * member-profile maps and requests the token list, whose reply goes to LoginResultCallback. The
 * silent flag suppresses all UI feedback, and the optional callback hears of every failure.
 * presenter.loggingIn is cleared on every path through this class, so the presenter can accept a
 * new attempt.
 */
package com.wellenia.tech.interactor.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.net.HttpRequest;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.XorBase64Codec;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;

import java.util.Map;

class MemberLoginCallback implements Callable.ResultCallback<String> {

    final String account;
    final String password;
    final boolean silent;
    final LoginInteractor presenter;
    final Callable.ResultCallback callback;

    MemberLoginCallback(LoginInteractor presenter, String account, String password, boolean silent, Callable.ResultCallback callback) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
        this.silent = silent;
        this.callback = callback;
    }


    @Override
    public void onSuccess(String result) {
        Map retMap = JsonUtils.parseObject(result);
        String code = DateTimeUtils.emptyIfNull("" + retMap.get("retCode"));
        // Only retCode 01210 is accepted. 01211 gets its own incorrect-credentials toast, and any
        // other code gets the generic error.
        if ("01210".equals(code)) {
            Map loginInfo = new ArrayMap();
            Map loginResult = (Map) retMap.get("memberInfo");
            String uid = "";
            if (!loginResult.isEmpty()) {
                uid = "" + loginResult.get("memberId");
                loginInfo.put("uid", uid);
                loginInfo.put("is_login", 1);
                loginInfo.put("login_time", System.currentTimeMillis());
                loginInfo.put("sync_time", System.currentTimeMillis());
                loginInfo.put("token", retMap.get("token"));
                loginInfo.put("secret", retMap.get("secretNumber"));
                loginInfo.put("company_id", loginResult.get("companyId"));
                loginInfo.put("acc", account);
                // The password is kept in the login info as the output of XorBase64Codec.encrypt
                // with a fixed byte key.
                loginInfo.put("encrypt", XorBase64Codec.encrypt(password, (byte) 0x77));
                loginInfo.put("_uid", "" + loginResult.get("hxAccount"));

                // The profile map gets copies of the server fields under the key names used
                // elsewhere, and the original keys stay in the map.
                loginResult.put("uid", loginResult.get("memberId"));
                loginResult.put("acc", account);
                loginResult.put("company_name", loginResult.get("companyName"));
                loginResult.put("company_simple", loginResult.get("companyAbbr"));
                loginResult.put("nickname", loginResult.get("nickName"));
                loginResult.put("name", loginResult.get("employeeName"));
                loginResult.put("company_id", loginResult.get("companyId"));
            }
            // A null memberId still yields the string "null", so only an empty memberInfo reaches
            // this failure branch.
            if (TextUtils.isEmpty(uid)) {
                if (!silent && presenter.view != null) {
                    presenter.view.hideLoading();
                }

                if (callback != null)
                    callback.onFailure(new HttpException("login fail"), -1);

                if (!silent && presenter.view != null)
                    AppConfig.showToast(AppConfig.getString(R.string.error_login_error));
                // Cleared here because the early return skips the reset at the end of the method.
                presenter.loggingIn = false;
                return;
            }
            HttpRequest body = ApiConfig.getInstance().getTokenList("" + loginInfo.get("token"));
            AppConfig.getHttpClient().post(body, new LoginResultCallback(this, loginInfo, loginResult));
        } else {

            if (callback != null)
                callback.onFailure(new HttpException("login fail"), -1);

            if (!silent && presenter.view != null) {
                presenter.view.hideLoading();
                if ("01211".equals(code)) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_login_incorrect));
                } else {
                    AppConfig.showToast(AppConfig.getString(R.string.error_login_error));
                }
            }
        }
        // Reached on both the accepted and the rejected path. On the accepted path the token
        // request has only been posted, so loggingIn is already false while LoginResultCallback is
        // still pending.
        presenter.loggingIn = false;
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        Logger.debug(LoginInteractor.TAG, "code=" + flag);
        presenter.loggingIn = false;

        if (callback != null)
            callback.onFailure(new HttpException("login fail"), flag);

        if (!silent && presenter.view != null) {
            presenter.view.hideLoading();
            // A connection error gets the network-unavailable toast; every other failure gets the
            // generic login error.
            if (HttpException.ErrorConnect == flag) {
                AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
            } else {
                AppConfig.showToast(AppConfig.getString(R.string.error_login_error));
            }
        }
    }
}
