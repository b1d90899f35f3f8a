/*
 * Broadcasts device deletions across the app: screens register an OnListener on the one shared
 * instance, and callDeleteDeviceListener passes the device's did and name to each listener in the
 * order it was added. A listener stays registered until removeListener is called with it.
 */
package com.elneren.shixipc.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open screens that a device was deleted.
 */
public class ListenerUtils {
    private static final ListenerUtils instance = new ListenerUtils();
    /**
     * Holds each listener at most once, because addListener skips one that is already present.
     */
    private final List<OnListener> listeners = new ArrayList<>();

    public interface OnListener {
        void onDeleteDevice(String did, String name);
    }

    public static ListenerUtils getInstance() {
        return instance;
    }

    public void addListener(OnListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(OnListener listener) {
        listeners.remove(listener);
    }

    public void callDeleteDeviceListener(String did, String name) {
        // Loops over a copy, so a listener can add or remove listeners during the call, itself
        // included, without a ConcurrentModificationException.
        for (OnListener listener : new ArrayList<>(listeners)) {
            listener.onDeleteDevice(did, name);
        }
    }
}
