/*
 * Second step of member login: handles the token-list reply, stores the user and moves on to the
 * chat account. A retCode of 01230 saves the employee data and the admin flag with the login info,
 * reports success, opens the main screen unless silent, loads company info and binds the push
 * alias. It then either finishes login with the existing chat account or asks the server for one
 * through HxAccountCallback. Other codes and transport failures report failure to the optional
 * callback and show a toast unless silent.
 */
package com.wellenia.tech.interactor.api;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;

import java.util.Map;

class LoginResultCallback implements Callable.ResultCallback<String> {

    /**
     * Login fields built by MemberLoginCallback; employee data is added here before saveUser.
     */
    final Map loginInfo;
    /**
     * Member profile map from the first login reply, saved as a person under the chat account.
     */
    final Map memberInfo;
    final MemberLoginCallback memberCallback;

    LoginResultCallback(MemberLoginCallback memberCallback, Map loginInfo, Map loginResult) {
        this.memberCallback = memberCallback;
        this.loginInfo = loginInfo;
        this.memberInfo = loginResult;
    }

    @Override
    public void onSuccess(String result) {
        if (!memberCallback.silent && memberCallback.presenter.view != null)
            memberCallback.presenter.view.hideLoading();
        Map retMap = JsonUtils.parseObject(result);
        String code = DateTimeUtils.emptyIfNull("" + retMap.get("retCode"));
        UserManager manager = new UserManager();
        if ("01230".equals(code)) {
            String businessType = "" + retMap.get("businessType");
            // Three spellings of businessType mean admin; any other value, including a missing one
            // read as "null", gives is_admin 0.
            boolean isAdmin = "管理员".equals(businessType) ||
                    "admin".equals(businessType.toString().toLowerCase()) ||
                    "1".equals(businessType);
            loginInfo.put("empl_code", retMap.get("employeeCode"));
            loginInfo.put("empl_id", retMap.get("employeeId"));
            loginInfo.put("is_admin", isAdmin ? 1 : 0);
            manager.saveUser(loginInfo);
            if (memberCallback.callback != null)
                memberCallback.callback.onSuccess("login success");

            TechManager.resetState();
            if (!memberCallback.silent && memberCallback.presenter.view != null)
                memberCallback.presenter.view.launch(new Intent(AppConfig.getPackageName() + ".main"));

            // currentUser is reloaded from the user just saved, so the chat-account check below
            // sees the new data.
            memberCallback.presenter.currentUser = manager.getCurrentUser();
            ApiInteractor.getInstance().loadCompanyInfo(memberCallback.presenter.currentUser.getCompanyIdValue(), null);
            ChatManager.getInstance().bindPushAlias();
            // An empty chat account sends login through userMapLogin with the member id and the
            // stored password hash, and HxAccountCallback finishes from there.
            if (!TextUtils.isEmpty(memberCallback.presenter.currentUser.getHxAccount())) {
                //save user info to contact
                new PersonStore().savePerson(memberCallback.presenter.currentUser.getHxAccount(), memberInfo);
                memberCallback.presenter.onLoggedIn();
            } else {
                AppConfig.getHttpClient().post(ApiConfig.getInstance().userMapLogin(
                        "" + memberCallback.presenter.currentUser.getMemberId(), manager.getLoginCredentials().getPasswordHash()),
                        new HxAccountCallback(this, manager));
            }
        } else {

            if (memberCallback.callback != null)
                memberCallback.callback.onFailure(new HttpException("login fail " + code), -1);

            if (!memberCallback.silent && memberCallback.presenter.view != null)
                AppConfig.showToast(AppConfig.getString(R.string.error_login_error));
        }
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        if (memberCallback.callback != null)
            memberCallback.callback.onFailure(new HttpException("login fail " + flag), flag);
        if (!memberCallback.silent && memberCallback.presenter.view != null) {
            memberCallback.presenter.view.hideLoading();
            AppConfig.showToast(AppConfig.getString(R.string.error_login_error));
        }
    }
}
