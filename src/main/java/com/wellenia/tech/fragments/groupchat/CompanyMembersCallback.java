/*
 * Ends GroupAddCompanyMember's pull-down refresh with success or failure. On success the loaded
 * members replace the shown rows through showMembers; on failure the rows are left unchanged.
 */
package com.wellenia.tech.fragments.groupchat;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.List;

class CompanyMembersCallback implements Callable.ResultCallback<List<FriendInfo>> {
    final GroupAddCompanyMember member;

    CompanyMembersCallback(GroupAddCompanyMember member) {
        this.member = member;
    }

    @Override
    public void onSuccess(List<FriendInfo> t) {
        member.listView.stopRefresh(true);
        member.showMembers(t);
    }

    @Override
    public void onFailure(Throwable e, int httpCode) {
        member.listView.stopRefresh(false);
    }
}
