/*
 * Handler that runs a ScanRunnable once immediately and then every time milliseconds (2000 by
 * default) on its looper. The chain ends when the runnable reports paused or cancelAll clears the
 * queue.
 */
package com.q360.fastconnect.api.scan2;

import android.os.Handler;
import android.os.Looper;

public   class RepeatHandler extends Handler {
        private long time = 2000;
        public RepeatHandler(Looper looper) {
            super(looper);
        }
        public void setTime(long time) {
            this.time = time;
        }
        public void startRepeating(ScanRunnable scanRunnable) {
            removeCallbacks(scanRunnable);
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The pause check happens on each tick. Once paused, the chain ends and is not
                    // rescheduled, even if the runnable resumes later.
                    if (scanRunnable == null || scanRunnable.isPaused()) return;
                    scanRunnable.run();
                    // The delay is read on each tick, so setTime changes the spacing from the next
                    // tick onward.
                    postDelayed(this, time);
                }
            }, time);
            if (scanRunnable != null) {
                scanRunnable.run();
            }
        }

        /**
         * Removes every pending callback and message on this handler, ending any repeat chain.
         */
        public void cancelAll() {
            removeCallbacksAndMessages(null);
        }
    }
