/*
 * Click handler for a friend record's action button. It reports the captured person's key to the
 * adapter's listener, with both leading arguments fixed at 0.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.view.View;

import com.wellenia.tech.models.info.UserInfo;

class FriendRecordClickListener implements View.OnClickListener {
    final FriendRecordAdapter   adapter;
    final UserInfo              person;

    FriendRecordClickListener (FriendRecordAdapter adapter, UserInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onModelChanged(0, 0, person.getKey());
    }
}
