/*
 * Loop for a worker thread: while statsRunning is true it asks the UI thread to refresh the video
 * stats, then sleeps 1.5 seconds.
 */
package com.wellenia.tech.activities;

class VideoStatsRunnable implements Runnable {

    final VideoCallActivity activity;

    VideoStatsRunnable(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.statsRunning) {
            activity.runOnUiThread(new VideoStatsUpdater(this));
            try {
                // An interrupt is ignored, so only clearing statsRunning ends the loop.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
        }
    }
}
