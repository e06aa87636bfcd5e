/*
 * Handles the result of a friend-request action for a ContactsRecord screen. On success it accepts
 * the requester's chat invitation and reloads the records. On failure it updates the stored
 * request or shows a toast. The host is notified with -1 in every case.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.exp.TechException;

class AddFriendCallback implements Callable.ResultCallback<String>
{
    final ContactsRecord record;
    final String account;

    AddFriendCallback(ContactsRecord record, String account)
    {
        this.record = record;
        this.account = account;
    }
    @Override
    public void onSuccess(String requester)
    {
        ChatManager.getInstance().acceptInvitation(requester);
        record.loadRecords();
        record.sendToHost(-1);
    }

    @Override
    public void onFailure(Throwable tr, int errorCode)
    {
        // Error code 1213 is handled apart: the stored request for account gets status 10 and the
        // list reloads, with no toast shown.
        if (tr instanceof TechException && ((TechException) tr).getErrorCode() == 1213) {
            new FriendStore().updateRequestStatus(account, 10);
            record.loadRecords();
        } else
            AppConfig.showToast(tr.getMessage());
        record.sendToHost(-1);

    }
}
