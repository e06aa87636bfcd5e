/*
 * Rebuilds Contacts.friends after a successful friend load. The list is cleared, an entry for the
 * current user's company comes first when the user has one, the loaded friends follow, and
 * sortFriends orders the result. Failures leave the list unchanged.
 */
package com.wellenia.tech.fragments.contacts;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.List;

class FriendsLoadCallback implements Callable.ResultCallback<List<FriendInfo>>
{
    final Contacts contacts;

    FriendsLoadCallback(Contacts contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public void onSuccess(List<FriendInfo> data)
    {
        UserInfo user = new PersonStore().getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
        contacts.friends.clear();
        // A company id of 0 or below adds no company row; the company entry uses view type 3.
        if (user.getCompanyIdAsLong() > 0)
            contacts.friends.add(new FriendInfo(user.getCompanyId(), user.getCompanyName()).setViewType(3));
        contacts.friends.addAll(data);
        contacts.sortFriends();
    }

    @Override
    public void onFailure(Throwable tr, int errorCode) {

    }
}
