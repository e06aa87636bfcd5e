/*
 * Applies buy-side counts to the work bench rows. The map is keyed by 1-based row numbers as
 * strings. Each matched row gets its count, state 1 and the icon from buyTypes. Unmatched rows
 * that were marked are put back to the model's default item. The matched counts are summed into
 * lastAdIndex, which starts again from 0 here. WorkBenchRefreshCallback adds sell-side counts onto
 * it afterwards, so this callback must run first for the total to start clean.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.models.order.WorkbenchItem;

import java.util.Map;

class WorkBenchLoadCallback implements Callable.ResultCallback<Map<String, Object>>
{
    final WorkBenchFrg workBenchFrg;

    WorkBenchLoadCallback(WorkBenchFrg frg)
    {
        workBenchFrg = frg;
    }

    @Override
    public void onSuccess(Map<String, Object> map)
    {
        // Resetting here makes this the start of the combined total; the sell callback never
        // resets it.
        workBenchFrg.lastAdIndex = 0;
        int i = workBenchFrg.buyTypes.size();
        // The loop reads buyAdapter items 0 to buyTypes.size() - 1, so the adapter must hold at
        // least that many rows.
        for (int j = 1; j <= i; j++)
        {
            WorkbenchItem row = workBenchFrg.buyAdapter.getItems().get(j - 1);
            if (map.containsKey((new StringBuilder()).append("").append(j).toString()))
            {
                // Any matched buy row marks pendingTab 1, unless a tab is already pending.
                if (workBenchFrg.pendingTab == 0)
                {
                    workBenchFrg.pendingTab = 1;
                }
                // The value goes through its string form and parses to 0 if it is not an integer.
                int k = DateTimeUtils.toIntOrZero((new StringBuilder()).append("").append(map.get((new StringBuilder()).append("").append(j).toString())).toString());
                // Rows of type 1 keep their count; only the state and icon are updated.
                if (row.getType() != 1)
                {
                    row.setCount(k);
                }
                row.setState(1);
                row.setIcon(workBenchFrg.buyTypes.get(j - 1).intValue());
                // With buyTypes of size 3 and map {"1": 3, "3": 2}, rows 1 and 3 are set and
                // lastAdIndex ends at 5. Row 2 is restored from the model if its state was not 0.
                workBenchFrg.lastAdIndex = k + workBenchFrg.lastAdIndex;
            } else
            if (row.getState() != 0)
            {
                // A row in state 0 is left alone, so only rows filled by an earlier result are
                // restored.
                workBenchFrg.buyAdapter.getItems().set(j - 1, workBenchFrg.model.getBuyWorkbenchItems().get(j - 1));
            }
        }

        workBenchFrg.buyAdapter.notifyDataSetChanged();
        workBenchFrg.reloadWorkbench();
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        // A connection error leaves the current rows and total untouched and skips
        // reloadWorkbench.
        if (HttpException.ErrorConnect != i)
        {
            // Other failures reset the buy rows to the model defaults and the total to 0 before
            // reloading.
            workBenchFrg.lastAdIndex = 0;
            workBenchFrg.buyAdapter.getItems().clear();
            workBenchFrg.buyAdapter.getItems().addAll(workBenchFrg.model.getBuyWorkbenchItems());
            workBenchFrg.buyAdapter.notifyDataSetChanged();
            workBenchFrg.reloadWorkbench();
        }
    }
}
