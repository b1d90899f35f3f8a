package com.qihoo.middle.lib.client.worker.pool.task;

import com.qihoo.middle.lib.worker.LoopThread;

/**
 * Background loop of a connection; each event it raises is handed on as a Task.
 */
public abstract class Worker extends LoopThread {

    public interface Task extends Runnable {
    }

    public Worker(String name) {
        super(name);
    }
}
