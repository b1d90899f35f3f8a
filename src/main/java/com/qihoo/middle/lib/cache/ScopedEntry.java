/*
 * Each entry holds a fixed key and a growing list of scopes. getScope and addScope lock the entry,
 * so scopes added from several threads stay in order. reportError and the key-change listener only
 * store their argument.
 */
package com.qihoo.middle.lib.cache;

import com.qihoo.middle.lib.cache.callback.KeyChangeListener;
import com.qihoo.middle.lib.task.api.model.EntryKey;
import com.qihoo.middle.lib.task.api.model.Scope;
import com.qihoo.middle.lib.task.api.model.entry.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry ScopedCache creates: keeps its key, its scopes and the last error reported.
 */
class ScopedEntry implements CacheEntry {

    private final EntryKey key;
    private final List<Scope> scopes = new ArrayList<>();
    private KeyChangeListener keyChangeListener;
    private Exception error;

    ScopedEntry(EntryKey key) {
        this.key = key;
    }

    @Override
    public synchronized Scope getScope() {
        // Returns the most recently added scope; with none added, get(-1) throws
        // IndexOutOfBoundsException.
        return scopes.get(scopes.size() - 1);
    }

    @Override
    public synchronized void addScope(Scope scope) {
        scopes.add(scope);
    }

    @Override
    public void reportError(Exception exception) {
        error = exception;
    }

    void setKeyChangeListener(KeyChangeListener listener) {
        keyChangeListener = listener;
    }
}
