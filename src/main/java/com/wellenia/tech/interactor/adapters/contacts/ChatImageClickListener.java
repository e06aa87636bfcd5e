/*
 * A new instance is made for each bound photo row. Big expression images clear their click
 * listener instead, so only photos report code 7004.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

/**
 * Forwards a click with code 7004 and the bound position. Nothing happens when no listener is set.
 */
class ChatImageClickListener implements View.OnClickListener {

    final ChatAdapter   adapter;
    final int           position;

    ChatImageClickListener (ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onModelChanged(position, 7004);
        }
    }
}
