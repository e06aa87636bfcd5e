/*
 * Redraws the ContactsRecord adapter once a user's details load, so rows show the updated data;
 * the returned UserInfo itself is not read, and failures change nothing.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;

class RecordUpdateCallback implements Callable.ResultCallback<UserInfo>
{
    final ContactsRecord record;

    RecordUpdateCallback(ContactsRecord record)
    {
        this.record = record;
    }

    @Override
    public void onSuccess(UserInfo data) {
        record.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable tr, int errorCode)
    {

    }
}
