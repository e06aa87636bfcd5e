/*
 * Completes GroupAddMember's network friend-list load. It stops the pull refresh with the outcome
 * and rebuilds members from the current user's company entry plus the loaded friends.
 */
package com.wellenia.tech.fragments.groupchat;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.List;

class AddMembersCallback implements Callable.ResultCallback<List<FriendInfo>> {
    final GroupAddMember member;

    AddMembersCallback(GroupAddMember member) {
        this.member = member;
    }

    @Override
    public void onSuccess(List<FriendInfo> t) {
        member.listView.stopRefresh(true);
        PersonStore store = new PersonStore();
        UserInfo model = store.getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
        // Same order as GroupAddMember.loadFriends: a company row with view type 1 first, only
        // when the company ID is above 0, then the friends.
        member.members.clear();
        if (model.getCompanyIdAsLong() > 0)
            member.members.add(new FriendInfo(model.getCompanyId(), model.getCompanyName()).setViewType(1));
        member.members.addAll(t);
        member.notifyAdapter();
    }

    @Override
    public void onFailure(Throwable e, int httpCode) {
        member.listView.stopRefresh(false);
        PersonStore store = new PersonStore();
        UserInfo model = store.getPersonDetail(new UserManager().getCurrentUser().getHxAccount());
        // On failure the list is reset to just the company row, but only if the user has one.
        // Otherwise the rows already shown stay as they are.
        if (model.getCompanyIdAsLong() > 0) {
            member.members.clear();
            member.members.add(new FriendInfo(model.getCompanyId(), model.getCompanyName()).setViewType(1));
            member.notifyAdapter();
        }
    }
}
