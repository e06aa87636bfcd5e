/*
 * Uses the separate longClickListener, not the tap listener, but passes the same code 7003 as a
 * voice tap. A receiver can tell a long press from a tap only by which callback fires.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

/**
 * Forwards a long click with code 7003 and the bound position to the adapter's long-click
 * listener.
 */
class ChatVoiceLongClickListener implements View.OnLongClickListener {

    final ChatAdapter   adapter;
    final int           position;

    ChatVoiceLongClickListener (ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != adapter.longClickListener) {
            adapter.longClickListener.onModelLongClicked(position, 7003);
        }

        // Returning false leaves the long click unconsumed, so further handling can still run.
        return false;
    }
}
