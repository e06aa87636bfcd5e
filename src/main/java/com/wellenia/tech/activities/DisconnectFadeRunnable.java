package com.wellenia.tech.activities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.wellenia.tech.R;

/**
 * Last step of ending a voice call. It passes 0 to finishCall, where the video path passes 1.
 */
class DisconnectFadeRunnable implements Runnable {

    private final DisconnectedRunnable parent;

    DisconnectFadeRunnable(DisconnectedRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.finishCall(0);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(800);
        // root_layout is looked up by id here, while the video path uses a stored field.
        View rootLayout = parent.parent.activity.findViewById(R.id.root_layout);
        rootLayout.startAnimation(animation);
        // finish() runs immediately after the 800 ms fade starts, not when it ends.
        parent.parent.activity.finish();
    }
}
