/*
 * Passes a successfully loaded friend list to ContactsCompany.showFriends; a failed load is
 * ignored, so the company view keeps whatever it showed before.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.List;

class CompanyLoadCallback implements Callable.ResultCallback<List<FriendInfo>>
{
    final ContactsCompany company;

    CompanyLoadCallback(ContactsCompany company)
    {
        this.company = company;
    }

    @Override
    public void onSuccess(List<FriendInfo> data) {
        company.showFriends(data);
    }

    @Override
    public void onFailure(Throwable tr, int errorCode) {

    }
}
