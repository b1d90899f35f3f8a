/*
 * Process-wide store of pending tasks keyed by id, created lazily through a holder class and kept
 * in a synchronized insertion-ordered map.
 */
package com.q360.common.module.socket;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskRegistry {
    private Map<Object, TaskInfo> tasks = Collections.synchronizedMap(new LinkedHashMap<Object, TaskInfo>());

    private TaskRegistry() {
    }

    public static class InstanceHolder {
        private static final TaskRegistry instance = new TaskRegistry();

        public static TaskRegistry getInstance() {
            return instance;
        }
    }

    public static TaskRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * An id already present is replaced, keeping its original position in the order.
     */
    public void register(Object id, TaskInfo taskInfo) {
        this.tasks.put(id, taskInfo);
    }

    /**
     * Returns null when the id is absent, which DeviceTask's timeout reads as already handled.
     */
    public TaskInfo unregister(Object id) {
        return this.tasks.remove(id);
    }

    public TaskInfo getTask(Object id) {
        return this.tasks.get(id);
    }

    /**
     * Pending timeouts still fire later but find nothing, so none of them calls onTimeout.
     */
    public void clear() {
        this.tasks.clear();
    }
}
