/*
 * A Runnable that puts the given text into the activity's title view; run it on the UI thread.
 */
package com.wellenia.tech.activities;

class LoadUrlTask implements Runnable {

    private final BrowserActivity activity;
    private final String text;

    LoadUrlTask(BrowserActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.getTitleText().setText(text);
    }
}
