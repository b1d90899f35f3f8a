/*
 * Base for bus listeners; all compare equal unless a subclass overrides compareTo.
 */
package com.q360.common.module.event;

public abstract class EventListener<T> implements Comparable<T> {

    @Override
    public int compareTo(T o) {
        return 0;
    }

    public abstract void onEvent(int eventId, Object eventObject);

    public abstract void onCleared();
}
