/*
 * Pull-to-refresh on the mission list fetches missions again. Load-more does nothing.
 */
package com.wellenia.tech.fragments.nav;

import com.wellenia.tech.interactor.widgets.TechListView;

class MissionListRefreshListener
    implements TechListView.ListViewListener
{
    final MissionFrg missionFrg;

    MissionListRefreshListener(MissionFrg frg)
    {
        missionFrg = frg;
    }

    @Override
    public void onRefresh()
    {
        missionFrg.fetchMissions();
    }

    @Override
    public void onLoadMore()
    {
    }
}
