/*
 * Listener ordered by an integer priority, with lower values first once the bus sorts. By default
 * it consumes nothing and ignores events, so a subclass overrides consumeEvent to act and returns
 * true to stop dispatch.
 */
package com.q360.common.module.event;

public class PriorityListener extends EventListener {

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object o) {
        return comparePriority(o instanceof PriorityListener ? (PriorityListener) o : null);
    }

    private int priority;

    public PriorityListener(int priority) {
        this.priority = priority;
    }


    public int comparePriority(PriorityListener listener) {
        if (listener == null) {
            // A plain listener counts as equal in priority.
            return 0;
        }
        return this.priority - listener.priority;
    }

    @Override
    public void onEvent(int eventId, Object eventObject) {
    }

    public boolean consumeEvent(int eventId, Object eventObject) {
        return false;
    }

    @Override
    public void onCleared() {

    }
}
