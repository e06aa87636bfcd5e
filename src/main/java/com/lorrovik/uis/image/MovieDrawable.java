/*
 * Drawable that plays an android.graphics.Movie by mapping the time elapsed since construction
 * onto the movie's timeline. draw sets the frame and calls start; start marks the drawable running
 * and calls run, which invalidates and reschedules itself every frameDelay milliseconds until stop
 * unschedules it. A zero duration disables the loop and shows frame zero.
 */
package com.lorrovik.uis.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.lorrovik.uis.common.util.Logger;

public class MovieDrawable extends Drawable implements Animatable, Runnable {
    private final Movie movie;
    private final int duration;
    private final long startTime;
    private int size;
    private int frameDelay = 200;
    private volatile boolean running;

    public MovieDrawable(Movie movie, int size) {
        this.startTime = SystemClock.uptimeMillis();
        this.movie = movie;
        this.size = size;
        this.duration = movie.duration();
    }

    public int getSize() {
        if (size == 0) {
            // For example, a 100 by 100 movie gives 100*100*3*5 = 150000; the estimate is stored,
            // so later calls return it directly.
            size = movie.width() * movie.height() * 3 * 5; // 未指定时按尺寸估算
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // For example, a duration of 1000 with 2350 ms elapsed gives a frame time of 350.
            final int time = duration > 0 ? (int) (SystemClock.uptimeMillis() - startTime) % duration : 0;
            movie.setTime(time);
            movie.draw(canvas, 0, 0);
            // The first draw starts the loop; while running, later draws return from start at
            // once.
            start();
        } catch (Throwable th) {
            Logger.error(th.getMessage(), th.getMessage());
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return movie.isOpaque() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void start() {
        if (!isRunning()) {
            running = true;
            run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // running is reset here, so a later start() schedules the animation again.
            running = false;
            unscheduleSelf(this);
        }
    }

    @Override
    public boolean isRunning() {
        // A zero duration keeps this false, so start calls run on every draw, and run then does
        // nothing.
        return running && duration > 0;
    }

    @Override
    public void run() {
        if (duration > 0) {
            invalidateSelf();
            // Each run schedules the next, so with the 200 ms delay the drawable is invalidated
            // about five times a second.
            scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
        }
    }
}
