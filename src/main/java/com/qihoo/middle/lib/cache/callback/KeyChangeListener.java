/*
 * Callback through which a cache entry reports that its key changed from one key to another.
 */
package com.qihoo.middle.lib.cache.callback;

import com.qihoo.middle.lib.task.api.model.EntryKey;
import com.qihoo.middle.lib.task.api.model.entry.CacheEntry;

public interface KeyChangeListener {
    /**
     * ScopedCache's implementation moves the entry only while it is still stored under the old
     * key.
     */
    void onEntryMoved( CacheEntry entry,  EntryKey from, EntryKey to);
}
