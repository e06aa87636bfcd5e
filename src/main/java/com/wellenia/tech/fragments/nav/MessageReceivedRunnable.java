package com.wellenia.tech.fragments.nav;

/**
 * Refreshes the message list through the listener's fragment when the delayed post runs.
 */
class MessageReceivedRunnable
    implements Runnable
{
    final MessageReceivedListener listener;

    MessageReceivedRunnable(MessageReceivedListener receivedListener)
    {
        listener = receivedListener;
    }

    @Override
    public void run()
    {
        listener.messageFrg.refreshList();
    }
}
