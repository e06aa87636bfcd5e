/*
 * Chat message listener for the message screen. Each incoming message posts a
 * MessageReceivedRunnable on WorkTask's shared handler, delayed 500 ms, to refresh the list.
 */
package com.wellenia.tech.fragments.nav;

import com.easemob.chat.EMMessage;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.managers.ChatManager;

class MessageReceivedListener implements ChatManager.MessageListener
{
    final MessageFrg messageFrg;

    MessageReceivedListener(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public void onMessage(EMMessage message)
    {
        WorkTask.getHandler().postDelayed(new MessageReceivedRunnable(this), 500L);
    }
}
