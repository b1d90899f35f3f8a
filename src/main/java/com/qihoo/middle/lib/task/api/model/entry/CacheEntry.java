package com.qihoo.middle.lib.task.api.model.entry;

import com.qihoo.middle.lib.task.api.model.Scope;

/**
 * A cached value shared by the scopes added to it.
 */
public interface CacheEntry {

    /** The scope added last. */
    Scope getScope();

    void addScope(Scope scope);

    void reportError(Exception exception);
}
