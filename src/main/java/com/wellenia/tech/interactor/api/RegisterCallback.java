/*
 * Handles the reply to a registration request for the LoginInteractor: the reply is logged, and
 * when register is true the stored user gets is_reg set to 1. Failures are ignored, so is_reg
 * stays unchanged.
 */
package com.wellenia.tech.interactor.api;

import android.util.Log;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.UserManager;

class RegisterCallback implements Callable.ResultCallback<String> {

    final LoginInteractor presenter;
    final boolean register;

    RegisterCallback(LoginInteractor loginInteractor, boolean register) {
        this.presenter = loginInteractor;
        this.register = register;

    }

    @Override
    public void onSuccess(String data) {
        Log.e(LoginInteractor.TAG, "" + data);
        if (register) {
            new UserManager().updateField("is_reg", 1);
        }
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        //ignore
    }
}
