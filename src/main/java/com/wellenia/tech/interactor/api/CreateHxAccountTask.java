/*
 * Registers the current user's chat account on the chat server in the background, then hands
 * control back to the LoginInteractor. The account name comes from the presenter's current user,
 * and the password is the stored password hash.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.account.UserManager;

class CreateHxAccountTask extends WorkTask {
    final LoginInteractor presenter;

    CreateHxAccountTask(LoginInteractor presenter) {
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            EMChatManager.getInstance().createAccountOnServer(presenter.currentUser.getHxAccount(),
                    new UserManager().getLoginCredentials().getPasswordHash());
        } catch (EaseMobException e) {
            int errorCode = e.getErrorCode();
            Logger.debug(LoginInteractor.TAG, "IMCode=" + errorCode);
            // Error code -1015 still lets the chat login go ahead, but no registration status is
            // reported for it; every other error reports a failed registration.
            if (-1015 == errorCode) {
                presenter.loginChat();
            } else {
                presenter.reportRegisterStatus(false);
            }
            Logger.error(e);
            return null;
        }

        presenter.reportRegisterStatus(true);
        presenter.loginChat();
        return null;
    }

    @Override
    protected void onResult(Object... params) {
    }
}
