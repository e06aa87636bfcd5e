/*
 * Background task that drives a simulated page-load progress bar. doInBackground loops, posting
 * progress values that onResult applies to the progress bar. It stops when the page reports
 * finished through pendingRequests or the activity is destroyed.
 */
package com.wellenia.tech.activities;

import android.os.SystemClock;
import android.view.View;

import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;

class SessionLoader extends WorkTask {

    private final BrowserActivity activity;

    SessionLoader(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return pollProgress(objects);
    }

    // Advances a simulated progress value until the page reports it has finished loading
    protected String pollProgress(Object... objects) {
        // Trace: progress climbs in steps of 10 every 100 ms from 0 to 60, then in steps of 5 to
        // 80, then in steps of 1 every 200 ms up to 96, where it holds until pendingRequests hits
        // 100.
        int progress = 0;
        int diff = 100;
        while (!activity.destroyed) {
            if (100 == activity.pendingRequests) {
                progress = 100;
            }
            if (progress <= 95) {
                if (progress <= 50) {
                    progress += 10;
                } else if (progress <= 75) {
                    progress += 5;
                } else {
                    diff = 200;
                    progress++;
                }
                postResult(11000001, progress);
            } else if (progress >= 100) {
                return "0";
            }
            SystemClock.sleep(diff);
        }
        // Reached only when the activity is destroyed first; the counter is reset and "-1" is
        // returned.
        activity.pendingRequests = 0;
        return "-1";
    }

    @Override
    protected void onResult(Object... objects) {
        // The first value selects the message kind; 11000001 carries a progress number in the
        // second slot.
        int what = DateTimeUtils.toIntOrZero(objects[0] + "");
        switch (what) {
            case 11000001:
                if (activity.progressBar.getVisibility() != View.VISIBLE) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
                int progress = DateTimeUtils.toIntOrZero(objects[1] + "");
                activity.progressBar.setProgress(progress);
                break;
            case 11000002:
                activity.pendingRequests = 0;

                activity.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
