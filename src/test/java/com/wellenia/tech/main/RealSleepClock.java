/*
 * Shadow of SystemClock, enabled per test class with @Config(shadows = RealSleepClock.class).
 */
package com.wellenia.tech.main;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock whose sleep on a worker thread takes real time, as on a device. Robolectric's
 * clock returns at once and moves the clock on, so a worker that sleeps in a loop (the workbench
 * banner's auto-scroll) would post to the main thread without pause.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main looper the paused clock's sleep is kept, advancing virtual time so scheduled
        // main-thread work stays in step.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so a worker loop that checks it can stop; the sleep
            // ends early.
            Thread.currentThread().interrupt();
        }
    }
}
