package com.tellerel.sdk2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, where the SDK's callbacks land, until the condition holds (10 s at most). */
public final class Idle {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of 10 ms sleep make the time limit; the assert checks again, so a
        // final-round success passes.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
