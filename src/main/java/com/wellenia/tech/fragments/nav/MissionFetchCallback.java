/*
 * Result callback for a pull-to-refresh mission fetch. Success reloads from local storage and ends
 * the refresh with true. A failure while the network is connected only ends the refresh with
 * false. An offline failure either shows a placeholder or a toast, depending on the first
 * mission's status.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.models.order.OrderStatus;

class MissionFetchCallback implements Callable.ResultCallback<String>
{
    final MissionFrg missionFrg;

    MissionFetchCallback(MissionFrg frg)
    {
        missionFrg = frg;
    }

    @Override
    public void onSuccess(String s)
    {
        missionFrg.reloadFromLocal();
        missionFrg.listView.stopRefresh(true);
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        int j = 0;
        // XOR with true negates, so this branch runs only when the network is not connected.
        if (NetworkUtils.getInstance().isNetworkConnected() ^ true)
        {
            // j stays 0 for an empty list, so an empty list offline always gets the placeholder.
            if (missionFrg.missions.size() > 0)
            {
                j = missionFrg.missions.get(0).getStatus();
            }
            // A first entry with status 0 is also replaced by the placeholder; any other status,
            // for example 2, keeps the list and shows a toast.
            if (j == 0)
            {
                missionFrg.missions.clear();
                missionFrg.missions.add((new OrderStatus()).setStatus());
                missionFrg.missionAdapter.notifyDataSetChanged();
            } else
            {
                AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
            }
        }
        missionFrg.listView.stopRefresh(false);
    }
}
