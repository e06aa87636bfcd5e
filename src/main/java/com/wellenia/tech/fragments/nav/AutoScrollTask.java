/*
 * Auto-advances the work bench banner pager on a timer. Each pass sleeps for autoScrollInterval,
 * computes the next page index from adPosition and the banner count, then posts a pair whose
 * second element is that index. onResult turns the pair into a smooth setCurrentItem call. The
 * loop ends when the fragment is hidden or its refreshing flag is cleared, and then resets that
 * flag.
 */
package com.wellenia.tech.fragments.nav;

import android.os.SystemClock;

import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;

class AutoScrollTask extends WorkTask
{
    final WorkBenchFrg workBenchFrg;

    AutoScrollTask(WorkBenchFrg frg)
    {
        workBenchFrg = frg;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // Setting the flag here lets the fragment stop the loop by clearing it; the flag is only
        // read again after the next sleep.
        workBenchFrg.refreshing = true;
        do
        {
            SystemClock.sleep(workBenchFrg.autoScrollInterval);
            int i = workBenchFrg.bannerAdapter.getCount();
            // j is 5000 rounded down to a multiple of the banner count, so j % i is 0; with 3
            // banners, j = 1666 * 3 = 4998.
            int j = 5000 / i * i;
            int k;
            // With 3 banners and adPosition 10, this takes the else branch: k = 4998 - 3 + 10 % 3
            // + 1 = 4997. With adPosition 4999: k = 4999 % 3 + 4998 + 1 = 5000.
            if (workBenchFrg.adPosition > j)
            {
                k = workBenchFrg.adPosition % i + j + 1;
            } else
            {
                k = j - i + workBenchFrg.adPosition % i + 1;
            }
            // The stop check runs after the sleep and the index math, so a stop request takes
            // effect on the next wake-up without posting.
            if (workBenchFrg.isHidden() || !workBenchFrg.refreshing)
            {
                break;
            }
            postResult(new Object[] {
                Integer.valueOf(11000002), Integer.valueOf(k)
            });
        } while (true);
        workBenchFrg.refreshing = false;
        return null;
    }

    @Override
    protected void onResult(Object... params)
    {
        // Only the second element, the page index, is read; the leading code value is not checked
        // here.
        if (2 != params.length || params[1] == null)
        {
            return;
        } else
        {
            Logger.debug("adv", (new StringBuilder()).append("display item = ").append(params[1]).toString());
            // The index goes through its string form and parses to 0 if it is not an integer.
            int i = DateTimeUtils.toIntOrZero((new StringBuilder()).append("").append(params[1]).toString());
            workBenchFrg.adsPager.setCurrentItem(i, true);
            return;
        }
    }
}
