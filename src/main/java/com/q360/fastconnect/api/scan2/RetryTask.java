/*
 * Runs a scan step a limited number of times: each run calls resume() until the retry limit is
 * reached, then marks the task finished and calls pause().
 */
package com.q360.fastconnect.api.scan2;

public abstract class RetryTask implements ScanRunnable {
    //重试计数
    private int count;
    //重试上限
    private int maxCount = 2;

    private volatile boolean finished;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public boolean isPaused() {
        return finished;
    }

    @Override
    public void run() {
        if (!isPaused()) {
            // With the default limit of 2, the first two runs call resume() and the third finishes
            // the task. Runs after that do nothing until setFinished(false).
            if (count < maxCount) {
                resume();
                count++;
            } else {
                finished = true;
                pause();
            }
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
