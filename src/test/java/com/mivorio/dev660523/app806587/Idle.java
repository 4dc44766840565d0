/*
 * Polls a condition, draining the main looper between checks, so that results which background
 * threads post to it are delivered before the test asserts.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until background work has delivered what the test waits for. */
final class Idle {
    private Idle() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about five seconds, before the final assert
        // reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for background work", done.getAsBoolean());
    }
}
