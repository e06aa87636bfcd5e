package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

class ChatMenuClickListener7002 implements View.OnClickListener {

    final ChatAdapter   adapter;
    final int           position;

    ChatMenuClickListener7002 (ChatAdapter adapter, int position) {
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
