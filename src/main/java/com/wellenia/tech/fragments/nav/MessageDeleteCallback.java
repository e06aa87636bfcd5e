/*
 * Runs after the user picks from the long-press choice dialog. The codes and parameters it
 * receives are ignored. Any callback opens the delete dialog for the position captured at
 * construction, which is already shifted past the list header.
 */
package com.wellenia.tech.fragments.nav;

import com.wellenia.tech.interactor.UiCallbacks;

class MessageDeleteCallback implements UiCallbacks.ModelCallback
{
    final MessageItemLongClickListener itemListener;
    final int position;

    MessageDeleteCallback(MessageItemLongClickListener listener, int i)
    {
        itemListener = listener;
        position = i;
    }

    @Override
    public void onModelChanged(int i, int j, Object... params)
    {
        itemListener.messageFrg.showDeleteDialog(position);
    }
}
