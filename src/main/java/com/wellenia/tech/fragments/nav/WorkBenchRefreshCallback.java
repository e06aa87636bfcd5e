/*
 * Applies sell-side counts to the work bench rows, using the same 1-based string keys as the buy
 * callback. Each matched row gets its count, state 1 and the icon from sellTypes. Unmatched rows
 * that were marked are restored to the model's defaults. Matched counts are added onto lastAdIndex
 * without resetting it, so the total includes the buy counts from WorkBenchLoadCallback. Both
 * outcomes report to the host under code 9003 whether that total is above 0.
 */
package com.wellenia.tech.fragments.nav;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.models.order.WorkbenchItem;

import java.util.Map;

class WorkBenchRefreshCallback implements Callable.ResultCallback<Map<String, Object>>
{
    final WorkBenchFrg workBenchFrg;

    WorkBenchRefreshCallback(WorkBenchFrg frg)
    {
        workBenchFrg = frg;
    }

    @Override
    public void onSuccess(Map<String, Object> map)
    {
        int i = workBenchFrg.sellTypes.size();
        // The loop reads sellAdapter items 0 to sellTypes.size() - 1, so the adapter must hold at
        // least that many rows.
        for (int j = 1; j <= i; j++)
        {
            WorkbenchItem row = workBenchFrg.sellAdapter.getItems().get(j - 1);
            if (map.containsKey((new StringBuilder()).append("").append(j).toString()))
            {
                // pendingTab goes from 0 to 2 for sell only, or from 1 to 3 when buy rows were
                // also matched; other values stay as they are.
                if (workBenchFrg.pendingTab == 0)
                {
                    workBenchFrg.pendingTab = 2;
                } else
                if (workBenchFrg.pendingTab == 1)
                {
                    workBenchFrg.pendingTab = 3;
                }
                int k = DateTimeUtils.toIntOrZero((new StringBuilder()).append("").append(map.get((new StringBuilder()).append("").append(j).toString())).toString());
                // Unlike the buy side, every matched sell row takes the new count, whatever its
                // type.
                row.setCount(k);
                row.setState(1);
                row.setIcon(workBenchFrg.sellTypes.get(j - 1).intValue());
                // If the buy side left 5 and the map is {"2": 4}, the total becomes 9 and the host
                // is sent true.
                workBenchFrg.lastAdIndex = k + workBenchFrg.lastAdIndex;
            } else
            if (row.getState() != 0)
            {
                // Rows in state 0 are kept; only rows filled by an earlier result are restored.
                workBenchFrg.sellAdapter.getItems().set(j - 1, workBenchFrg.model.getSellWorkbenchItems().get(j - 1));
            }
        }

        workBenchFrg.sellAdapter.notifyDataSetChanged();
        workBenchFrg.sendToHost(9003, new Object[] {
            Boolean.valueOf(workBenchFrg.lastAdIndex > 0)
        });
    }

    @Override
    public void onFailure(Throwable throwable, int i)
    {
        boolean flag = true;
        // A connection error keeps the current sell rows; other errors restore the model defaults.
        if (HttpException.ErrorConnect != i)
        {
            workBenchFrg.sellAdapter.getItems().clear();
            workBenchFrg.sellAdapter.getItems().addAll(workBenchFrg.model.getSellWorkbenchItems());
            workBenchFrg.sellAdapter.notifyDataSetChanged();
        }
        // The total is not changed on failure, so the host still gets true when the buy side alone
        // counted above 0.
        if (workBenchFrg.lastAdIndex <= 0)
        {
            flag = false;
        }
        workBenchFrg.sendToHost(9003, new Object[] {
            Boolean.valueOf(flag)
        });
    }
}
