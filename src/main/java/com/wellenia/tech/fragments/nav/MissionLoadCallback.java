package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.Callable;

/**
 * Result callback for loading missions. Both success and failure reload the list from local
 * storage, and the result is ignored.
 */
class MissionLoadCallback implements Callable.ResultCallback<String>
{

    final MissionFrg missionFrg;

    MissionLoadCallback(MissionFrg frg)
    {
        missionFrg = frg;
    }

    @Override
    public void onSuccess(String s)
    {
        missionFrg.reloadFromLocal();
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        missionFrg.reloadFromLocal();
    }
}
