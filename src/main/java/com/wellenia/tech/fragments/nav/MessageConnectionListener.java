/*
 * Contact listener for the message screen. A single-contact change posts a
 * MessageConnectionRunnable on WorkTask's shared handler, delayed 500 ms, which refreshes the
 * list. Batch contact changes are ignored.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.managers.ChatManager;

import java.util.List;

class MessageConnectionListener implements ChatManager.ContactChangeListener
{
    final MessageFrg messageFrg;

    MessageConnectionListener(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public void onContactChanged(String s)
    {
        WorkTask.getHandler().postDelayed(new MessageConnectionRunnable(this), 500L);
    }

    @Override
    public void onContactsChanged(List<String> list)
    {
    }
}
