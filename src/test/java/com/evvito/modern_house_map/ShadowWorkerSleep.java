/*
 * Replaces SystemClock.sleep for test classes that list it in their @Config. On the main thread it
 * only advances Robolectric's paused clock, and on any other thread it first blocks for a
 * twentieth of the requested time.
 */
package com.evvito.modern_house_map;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep returns at once. The loading screens' worker thread relies on
 * its pauses to let the main thread catch up, so here a worker's sleep also takes a twentieth of
 * its time for real.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowWorkerSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // Only non-main threads block, so idle() on the main looper never waits on this call.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // Integer division, so the loading screen's 971 ms pause blocks for 48 ms and an 8
                // ms step blocks for 0 ms.
                Thread.sleep(millis / 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Always advances the paused clock by the full amount, so clock-based timing sees the
        // whole pause.
        ShadowPausedSystemClock.sleep(millis);
    }
}
