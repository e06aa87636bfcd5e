/*
 * Removes one friend request: it deletes the stored request by the friend's uid, drops the row at
 * the captured position from ContactsRecord.records, and redraws the adapter.
 */
package com.wellenia.tech.fragments.contacts;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.models.info.FriendInfo;

class DeleteFriendListener implements UiCallbacks.ModelCallback
{
    final ContactsRecord record;
    final FriendInfo info;
    final int position;

    DeleteFriendListener(ContactsRecord record, FriendInfo info, int position)
    {
        this.record = record;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onModelChanged(int viewId, int position, Object... args)
    {
        new FriendStore().removeFriendRequest(info.get_uid());
        // The index removed is this.position, captured when the listener was built; the position
        // parameter of the callback is not used.
        record.records.remove(this.position);
        record.adapter.notifyDataSetChanged();
    }
}
