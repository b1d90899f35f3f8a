/*
 * Routes events by integer id to lists of listeners, and each list is re-sorted by the listeners'
 * compareTo after every add. dispatch walks a copy of the list in that order: priority listeners
 * get consumeEvent and can stop the rest, while others get onEvent. Every method synchronizes on
 * the bus, and an id's entry is dropped once its list is emptied.
 */
package com.q360.common.module.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EventBus {
    public HashMap<Integer, List<EventListener>> listeners = new HashMap<>();


    public synchronized void add(int eventId, EventListener listener) {
        List<EventListener> eventListeners = listeners.get(eventId);
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
            listeners.put(eventId, eventListeners);
        }
        eventListeners.add(listener);
        // Stable sort: plain listeners compare equal and keep insertion order, while priority
        // listeners go in ascending priority, for example 2 before 5.
        Collections.sort(eventListeners);
    }

    public synchronized void remove(int eventId, EventListener listener) {
        List<EventListener> eventListeners = listeners.get(eventId);
        if (eventListeners != null && listener != null) {
            // onCleared is called even when the listener is not in this list.
            listener.onCleared();
            eventListeners.remove(listener);
        }
        if (eventListeners == null || eventListeners.isEmpty()) {
            if (listeners.containsKey(eventId)) {
                listeners.remove(eventId);
            }
        }
    }

    public synchronized void clear(int eventId) {
        List<EventListener> eventListeners = listeners.get(eventId);
        if (eventListeners != null) {
            // Listeners removed this way get no onCleared call.
            eventListeners.clear();
        }
        if (listeners.containsKey(eventId)) {
            listeners.remove(eventId);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void dispatch(int eventId, Object eventObject) {
        List<EventListener> eventListeners = listeners.get(eventId);
        if (eventListeners != null) {
            for (EventListener listener : new ArrayList<>(eventListeners)) {
                // a priority listener that consumes the event stops the dispatch
                if (listener instanceof PriorityListener) {
                    if (((PriorityListener) listener).consumeEvent(eventId, eventObject)) {
                        return;
                    }
                } else {
                    listener.onEvent(eventId, eventObject);
                }

            }
        }
    }
}
