package com.wellenia.tech.activities;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.lorrovik.uis.common.async.WorkTask;

/**
 * Waits until the fragment is resumed, then delivers the message on the main thread; ends without
 * it when the activity is destroyed first.
 */
class FragmentResumeWaiter extends Thread {
    final GroupEditMemberActivity activity;
    final Fragment fragment;
    final int resultCode;
    final Object[] args;

    FragmentResumeWaiter(GroupEditMemberActivity activity, Fragment fragment, int resultCode, Object[] args) {
        this.activity = activity;
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.args = args;
    }

    @Override
    public void run() {
        do {
            SystemClock.sleep(16);
            if (activity.isDestroyed()) return;
        }
        while (!fragment.isResumed());
        WorkTask.getHandler().post(new FragmentResumeRunnable(this));
    }
}
