/*
 * Runs a repeated work step on its own thread. start spawns the thread, then run calls prepare
 * once and loopOnce until shutdown. Whenever run exits, it passes onFinished the error stored by
 * stopWithError, or else the exception that ended the loop. start, shutdown and stopWithError are
 * synchronized. The loop also stops once the thread field no longer points at the running thread,
 * so a later start leaves the old worker to exit.
 */
package com.qihoo.middle.lib.worker;

public abstract class LoopThread implements Runnable {

    public volatile Thread thread = null;
    public volatile String name = "";
    private volatile boolean stopRequested = false;
    private volatile boolean finished = true;
    private volatile Exception error = null;
    private volatile long loopCount = 0;

    /**
     * stopRequested starts true so that the first start call is allowed to create a thread.
     */
    public LoopThread() {
        stopRequested = true;
        name = getClass().getSimpleName();
    }

    public LoopThread(String name) {
        stopRequested = true;
        this.name = name;
    }

    synchronized public void start() {
        if (stopRequested) {
            thread = new Thread(this, name);
            stopRequested = false;
            loopCount = 0;
            thread.start();
        }
    }

    @Override
    final public void run() {
        try {
            finished = false;
            prepare();

            while (!stopRequested && thread == Thread.currentThread()) {
                loopOnce();
                loopCount++;
            }
        } catch (Exception e) {
            // An error stored earlier by stopWithError wins over the exception the interrupt may
            // trigger inside loopOnce.
            if (error == null)
                error = e;
        } finally {
            finished = true;
            onFinished(error);
            // Cleared after reporting so a later restart does not report a stale error.
            error = null;
        }
    }

    synchronized public void shutdown() {
        if (thread != null && !stopRequested) {
            stopRequested = true;
            thread.interrupt();
            thread = null;
        }
    }

    synchronized public void stopWithError(Exception e) {
        error = e;
        shutdown();
    }

    /**
     * True before start and once run's finally block has executed, so it can stay false for a
     * while after shutdown is called.
     */
    public boolean isShutdown() {
        return finished;
    }

    public abstract void loopOnce() throws Exception;

    public void prepare() throws Exception {
    }

    abstract public void onFinished(Exception e);

}
