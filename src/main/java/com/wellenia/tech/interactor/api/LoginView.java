/*
 * Login contract implemented by LoginInteractor: autoLogin uses stored credentials and fails with
 * code -1 when none exist, login shows loading, loginSilently does not.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;

public interface LoginView extends Presenter {
    void autoLogin(Callable.ResultCallback resultCallback);

    void login(String account, String password, Callable.ResultCallback resultCallback);

    void loginSilently(String account, String password, Callable.ResultCallback resultCallback);
}
