/*
 * Runs one tick of the request-code button's countdown in FindFragment. While the count lies
 * between 1 and countdownSeconds, it reschedules itself one second later, decrements the count and
 * shows it as "<n>S"; otherwise it resets the button.
 */
package com.wellenia.tech.fragments.user;

import com.lorrovik.uis.common.async.WorkTask;

class CountdownTask implements Runnable {

    final FindFragment fragment;

    CountdownTask(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.requestCodeButton == null) {
            WorkTask.getHandler().removeCallbacks(fragment.countdownTask);
        }

        // Posting before decrementing means the next tick sees the new value: from 1 this tick
        // shows "0S", and the following tick finds 0 and resets the button.
        if (fragment.countdown <= fragment.countdownSeconds
                && fragment.countdown > 0) {
            WorkTask.getHandler().postDelayed(fragment.countdownTask,
                    1000);
            fragment.countdown--;
            if (fragment.requestCodeButton != null) {
                fragment.requestCodeButton.setText(fragment.countdown + "S");
            }
        } else {
            fragment.resetRequestButton();
        }
    }
}
