/*
 * Runs on the UI thread for each VideoStatsRunnable tick. It reads the call view's video figures
 * and writes them as one multi-line text into statsText.
 */
package com.wellenia.tech.activities;

class VideoStatsUpdater implements Runnable {

    private final VideoStatsRunnable parent;

    VideoStatsUpdater(VideoStatsRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        // Six labelled lines: width x height, delay, frame rate, lost packet count, local bitrate
        // and remote bitrate, for example 640x480 on the first.
        sb.append("宽x高：").append(parent.activity.callView.getVideoWidth()).append("x").append(parent.activity.callView.getVideoHeight());
        sb.append("\n延迟：").append(parent.activity.callView.getVideoTimedelay());
        sb.append("\n帧率：").append(parent.activity.callView.getVideoFramerate());
        sb.append("\n丢包数：").append(parent.activity.callView.getVideoLostcnt());
        sb.append("\n本地比特率：").append(parent.activity.callView.getLocalBitrate());
        sb.append("\n对方比特率：").append(parent.activity.callView.getRemoteBitrate());
        parent.activity.statsText.setText(sb.toString());
    }
}
