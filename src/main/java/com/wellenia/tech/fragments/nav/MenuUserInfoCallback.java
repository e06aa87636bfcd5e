package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.UserInfo;

/**
 * Result callback for loading the menu's user info. A success stores the info on the fragment
 * before showing it. A failure still calls showUserInfo, leaving the fragment's userInfo as it
 * was.
 */
class MenuUserInfoCallback implements Callable.ResultCallback<UserInfo>
{
    final MenuFrg menuFrg;

    MenuUserInfoCallback(MenuFrg frg)
    {
        menuFrg = frg;
    }

    @Override
    public void onSuccess(UserInfo info)
    {
        menuFrg.userInfo = info;
        menuFrg.showUserInfo();
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        menuFrg.showUserInfo();
    }
}
