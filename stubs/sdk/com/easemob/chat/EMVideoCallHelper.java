/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

/**
 * The video side of a call: its link figures. Video is the device's and the stand-in carries
 * none, so every figure is 0.
 */
public class EMVideoCallHelper {
    private static final EMVideoCallHelper INSTANCE = new EMVideoCallHelper();

    public static EMVideoCallHelper getInstance() {
        return INSTANCE;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoTimedelay() {
        return 0;
    }

    public int getVideoFramerate() {
        return 0;
    }

    public int getVideoLostcnt() {
        return 0;
    }

    public int getLocalBitrate() {
        return 0;
    }

    public int getRemoteBitrate() {
        return 0;
    }
}
