/*
 * Forwards a tap on a friend row to the Contacts host as message 2, carrying the friend's uid
 * string, uid and alias, whatever view or position triggered it.
 */
package com.wellenia.tech.fragments.contacts;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.models.info.FriendInfo;

class FriendActionListener implements UiCallbacks.ModelCallback
{
    final Contacts contacts;
    final FriendInfo info;

    FriendActionListener(Contacts contacts, FriendInfo info)
    {
        this.contacts = contacts;
        this.info = info;
    }

    @Override
    public void onModelChanged(int viewId, int position, Object... args)
    {
        contacts.sendToHost(2, info.getUidStr(), info.get_uid(), info.getAlias());
    }
}
