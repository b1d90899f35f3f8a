/*
 * Runs one request keyed by id: execute registers a TaskInfo in TaskRegistry whose callback
 * cancels the timeout and calls onSuccess, posts a timeout, then calls onPreExecute. The timeout
 * calls onTimeout only if unregister still finds the id, so an entry removed first keeps it
 * silent.
 */
package com.q360.common.module.socket;

import com.q360.common.module.manager.ServiceHub;

public abstract class DeviceTask<T> {
    private long timeoutMillis;

    public DeviceTask(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Registration comes before posting the timeout so the timeout's unregister can find the
     * entry; onPreExecute runs last, after both are in place.
     */
    public void execute(final Object id, Object data) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                TaskInfo taskInfo = TaskRegistry.getInstance()
                        .unregister(id);
                if (taskInfo != null) {
                    onTimeout();
                }
            }
        };
        registerTask(id, data, timeout);
        postTimeout(timeout);
        onPreExecute();
    }

    private void postTimeout(Runnable timeout) {
        // A timeout of 0 falls back to 5000 ms.
        ServiceHub.getUtilService().postDelayed(timeout, timeoutMillis == 0 ? 5 * 1000 : timeoutMillis);
    }

    private void registerTask(final Object id, Object data, final Runnable timeout) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                ServiceHub.getUtilService().removeCallbacks(timeout);
                DeviceTask.this.onSuccess((T) result);
            }
        };
        taskInfo.id = id;
        taskInfo.data = data;
        TaskRegistry.getInstance().register(id, taskInfo);
    }

    public abstract void onPreExecute();

    public abstract void onTimeout();

    public abstract void onSuccess(T data);

}
