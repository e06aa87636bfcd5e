/*
 * Runs on the main thread once the waiter's fragment has resumed. It passes the waiter's result
 * code and arguments to the fragment if it is an MvpFrg, and hides the keyboard unless the
 * fragment is an Edit.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.fragments.comm.Edit;
import com.wellenia.tech.interactor.MvpFrg;

class FragmentResumeRunnable implements Runnable {
    final FragmentResumeWaiter waiter;

    FragmentResumeRunnable(FragmentResumeWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        if (waiter.fragment instanceof MvpFrg) {
            MvpFrg mvp = (MvpFrg) waiter.fragment;
            mvp.onMessage(waiter.resultCode, waiter.args);
            if (!(waiter.fragment instanceof Edit)) {
                waiter.activity.hideKeyboard();
            }
        }
    }
}
