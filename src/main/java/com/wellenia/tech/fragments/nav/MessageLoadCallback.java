package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.Callable;

/**
 * Result callback for loading messages. Success turns the fragment's edit mode on and failure
 * turns it off; the result text is ignored.
 */
class MessageLoadCallback implements Callable.ResultCallback<String>
{
    final MessageFrg messageFrg;

    MessageLoadCallback(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public void onSuccess(String s)
    {
        messageFrg.setEditMode(true);
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        messageFrg.setEditMode(false);
    }
}
