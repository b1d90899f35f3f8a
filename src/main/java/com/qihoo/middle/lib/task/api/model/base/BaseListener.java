/*
 * Abstract receiver for a task's start, a whole-task failure, and a failure tied to one cache
 * entry by key.
 */
package com.qihoo.middle.lib.task.api.model.base;

import com.qihoo.middle.lib.task.api.model.EntryKey;

/**
 * Receives the events of a task.
 */
public abstract class BaseListener implements Source {

    public abstract void onStarted(String tag);

    public abstract void onError(String tag, Exception exception);

    public abstract void onEntryError(EntryKey key, String tag, Exception exception);
}
