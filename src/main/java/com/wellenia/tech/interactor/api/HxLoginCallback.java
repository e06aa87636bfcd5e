/*
 * Reacts to the outcome of the chat-server login: success triggers a group sync through
 * ChatManager, and progress is ignored. Error -1005 marks the login as failed and restarts the
 * app.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.EMCallBack;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;

class HxLoginCallback implements EMCallBack {
    final LoginInteractor presenter;

    HxLoginCallback(LoginInteractor presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        Logger.debug(LoginInteractor.TAG, "=============login HX success================");
        ChatManager.getInstance().syncGroups();
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onError(int i, String s) {
        Logger.debug(LoginInteractor.TAG, "=============login HX fail================code=" + i + "," + s);
        if (-1005 == i) {
            // The restart is skipped when debug mode is on, so in debug builds error -1005 is only
            // logged.
            if (!ApiConfig.getInstance().isDebugEnabled()) {
                TechManager.getInstance().setLoginFail(true);
                TechManager.restartApp();
            }
        }
    }
}
