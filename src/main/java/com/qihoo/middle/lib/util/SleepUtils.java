/*
 * Blocks the calling thread for a total number of milliseconds and keeps waiting after interrupts
 * instead of returning early; zero or negative time returns at once.
 */
package com.qihoo.middle.lib.util;

public class SleepUtils {

    public static void sleep(long time) {
        long start = 0, end = 0;
        while (end - start < time) {
            // Subtracts the span already slept: 1000 ms interrupted after 300 leaves 700 for the
            // next sleep, and the first pass subtracts 0.
            time = time - (end - start);
            try {
                start = System.currentTimeMillis();
                Thread.sleep(time);
                end = System.currentTimeMillis();
            } catch (InterruptedException e) {
                // Catching the exception clears the thread's interrupt status, and the loop
                // carries on with the remaining time.
                end = System.currentTimeMillis();
            }
        }
    }
}
