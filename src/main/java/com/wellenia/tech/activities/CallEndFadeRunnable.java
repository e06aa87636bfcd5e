package com.wellenia.tech.activities;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Last step of ending a video call: it passes 1 to finishCall, fades the root layout over 800 ms
 * and finishes the activity.
 */
class CallEndFadeRunnable implements Runnable {

    private final CallEndRunnable parent;

    CallEndFadeRunnable(CallEndRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.activity.finishCall(1);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(800);
        parent.owner.activity.rootLayout.startAnimation(animation);
        // finish() is called right after the animation starts, not when it ends.
        parent.owner.activity.finish();
    }
}
