/*
 * Forwards a request code and its arguments to the activity's fragment when run. The code is
 * passed both as text (101 becomes "101") and as a number.
 */
package com.wellenia.tech.activities;

class GoodsReceiveRetryTask implements Runnable {
    final GoodsReceiveActivity activity;
    final int requestCode;
    final Object[] args;

    GoodsReceiveRetryTask(GoodsReceiveActivity activity, int requestCode, Object[] args) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.args = args;
    }

    @Override
    public void run() {
        activity.transmitToFragment("" + requestCode, requestCode, args);
    }
}
