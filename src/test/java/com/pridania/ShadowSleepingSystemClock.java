package com.pridania;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock, named in src/test/resources/robolectric.properties: SystemClock.sleep on a
 * thread of the app's own takes its time, as on a phone. Robolectric only moves the looper's clock
 * on, so a thread that counts seconds with it (MaRecorderActivity's 10 s countdown) ran out at once
 * and, racing the looper, stopped a recording as it began. On the main looper it stays as before.
 */
@Implements(SystemClock.class)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long s64Millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(s64Millis);
            return;
        }
        try {
            Thread.sleep(s64Millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
