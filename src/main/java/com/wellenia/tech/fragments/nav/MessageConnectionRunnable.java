package com.wellenia.tech.fragments.nav;

/**
 * Runs on the shared handler after the delay and refreshes the message list through the listener's
 * fragment.
 */
class MessageConnectionRunnable
    implements Runnable
{
    final MessageConnectionListener listener;

    MessageConnectionRunnable(MessageConnectionListener connectionListener)
    {
        listener = connectionListener;
    }

    @Override
    public void run()
    {
        listener.messageFrg.refreshList();
    }
}
