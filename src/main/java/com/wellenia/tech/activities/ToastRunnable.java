/*
 * Shows the given text as a long toast in the call activity; post it to the UI thread when calling
 * from other threads.
 */
package com.wellenia.tech.activities;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    private final CallActivity activity;
    private final String text;

    ToastRunnable(CallActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.text, Toast.LENGTH_LONG).show();
    }
}
