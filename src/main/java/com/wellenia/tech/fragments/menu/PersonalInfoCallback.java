/*
 * Passes a successfully loaded UserInfo to InfoPersonal.showContact; a failed load is ignored,
 * leaving whatever the owner already shows.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;

class PersonalInfoCallback implements Callable.ResultCallback<UserInfo> {

    final InfoPersonal owner;

    PersonalInfoCallback(InfoPersonal owner) {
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
