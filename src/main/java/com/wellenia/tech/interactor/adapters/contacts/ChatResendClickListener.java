/*
 * Forwards a tap on a sent message's failed marker to the adapter's listener as code 7002 with the
 * bound list index; with no listener set it does nothing.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

class ChatResendClickListener implements View.OnClickListener {

    final ChatAdapter   adapter;
    final int           position;

    ChatResendClickListener (ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onModelChanged(position, 7002);
        }
    }
}
