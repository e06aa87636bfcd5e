package com.wellenia.tech.interactor.api;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.interactor.contract.BaseView;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.models.info.Credential;
import com.wellenia.tech.models.info.LoginAccount;

/**
 * Runs member login, then chat setup. Only one login runs at a time; overlapping requests are
 * ignored without any callback.
 */
public class LoginInteractor extends BasePresenter implements LoginView {
    static String TAG = "userImpl";
    // Guards against starting a second login while one is in progress
    boolean loggingIn = false;
    LoginAccount currentUser;

    public LoginInteractor(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void login(String account, String password, final Callable.ResultCallback resultCallback) {
        startLogin(account, password, false, resultCallback);
    }

    @Override
    public void loginSilently(String account, String password, Callable.ResultCallback resultCallback) {
        startLogin(account, password, true, resultCallback);
    }

    private void startLogin(String account, String password, final boolean silent, final Callable.ResultCallback resultCallback) {
        // A second call while loggingIn is true returns without calling its callback, so that
        // caller never hears back.
        if (!this.loggingIn) {
            this.loggingIn = true;
            // Silent logins skip the loading indicator; all other paths show it when a view is
            // attached.
            if (!silent) {
                if (this.view != null) {
                    this.view.showLoading();
                }
            }
            AppConfig.getHttpClient().post(ApiConfig.getInstance().memberLogin(account, password), new MemberLoginCallback(this, account, password, silent, resultCallback));
        }
    }

    @Override
    public void autoLogin(Callable.ResultCallback resultCallback) {
        Credential loginCredentials = new UserManager().getLoginCredentials();
        // With no stored account, the caller fails immediately with code -1 and no request is sent.
        if (loginCredentials.isAccountEmpty()) {
            if (resultCallback != null) {
                resultCallback.onFailure(new HttpException("accout is null"), -1);
            }
            return;
        }
        // Auto login passes both stored credential values and always shows loading, because it
        // passes false for silent.
        startLogin(loginCredentials.getAccount(), loginCredentials.getPassword(), false, resultCallback);
    }

    /**
     * Runs after member login succeeds. currentUser must be set first, because the chat steps and
     * reportRegisterStatus both read it.
     */
    final void onLoggedIn() {
        this.currentUser = new UserManager().getCurrentUser();
        // The push alias is rebound only while push is stopped.
        if (JPushInterface.isPushStopped(AppConfig.getContext())) {
            ChatManager.getInstance().bindPushAlias();
        }
        // Chat must be initialised before logging into chat or creating an account.
        ChatManager.getInstance().initChat();
        // Log into chat directly, or create the chat account first when only its id is known
        if (this.currentUser.isHxRegistered()) {
            loginChat();
        } else if (!TextUtils.isEmpty(this.currentUser.getHxAccount())) {
            // When there is no hx account, neither chat login nor account creation happens.
            new CreateHxAccountTask(this).submit();
        }
    }

    /**
     * Logs into chat with the current user's hx account as the id, using the hashed stored password.
     */
    public void loginChat() {
        final String hxAccount = new UserManager().getCurrentUser().getHxAccount();
        String passwordHash = new UserManager().getLoginCredentials().getPasswordHash();
        EMChatManager.getInstance().login(hxAccount, passwordHash, new HxLoginCallback(this));
    }

    void reportRegisterStatus(boolean registered) {
        // Sends the member id as text together with the hx account and the outcome flag, which is
        // passed on to RegisterCallback.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().tellRegisterStatus(this.currentUser.getMemberId() + "", this.currentUser.getHxAccount(), registered), new RegisterCallback(this, registered));
    }
}
