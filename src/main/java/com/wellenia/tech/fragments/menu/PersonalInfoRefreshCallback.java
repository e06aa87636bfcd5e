/*
 * Refresh callback for InfoPersonal that behaves like PersonalInfoCallback: a fetched UserInfo
 * goes to showContact, and a failure changes nothing on screen.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;

class PersonalInfoRefreshCallback implements Callable.ResultCallback<UserInfo> {

    final InfoPersonal owner;

    PersonalInfoRefreshCallback(InfoPersonal owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        owner.showContact(userInfo);
    }

    @Override
    public void onFailure(Throwable throwable, int status) {

    }
}
