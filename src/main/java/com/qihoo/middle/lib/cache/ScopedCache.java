package com.qihoo.middle.lib.cache;

import com.qihoo.middle.lib.task.api.model.EntryKey;
import com.qihoo.middle.lib.task.api.model.Scope;
import com.qihoo.middle.lib.task.api.model.entry.CacheEntry;
import com.qihoo.middle.lib.cache.callback.KeyChangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache holding one CacheEntry per EntryKey; get the single instance through
 * getInstance.
 */
public class ScopedCache {
   private volatile Map<EntryKey, CacheEntry> entries = new HashMap<>();

    private volatile Map<Integer, Object> tags = new HashMap<>();

    private ScopedCache() {
        //init
        entries.clear();
    }

    public static ScopedCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Equivalent to {@link #acquireWith(EntryKey, Scope)} with the scope of the entry
     * already stored for the key, or with a new default scope if there is none.
     */
    public CacheEntry acquire(EntryKey key) {
        CacheEntry peek = entries.get(key);
        // A stored entry whose scope is not reusable is always replaced by a fresh entry here.
        return acquireWith(key, peek == null ? Scope.createDefault() : peek.getScope());
    }

    /**
     * Gets/creates an entry on this cache with the given key and scope.
     * <p>
     * If an old entry already exists with the key and the given scope is reusable,
     * this function adds the scope to the old entry and returns the same reference.
     * If the scope is not reusable, the old entry is removed and replaced.
     * <p>
     * Otherwise a new entry will be created and put into the cache.
     */
    public CacheEntry acquireWith(EntryKey key, Scope scope) {
        synchronized (entries) {
        CacheEntry peek = entries.get(key);
        if (peek != null) {
            if (!scope.isReusable()) {
                // The old entry cannot be shared with this scope, so it is replaced.
                synchronized (entries) {
                    entries.remove(key);
                }
                return createEntry(key, scope);
            }
            // Reusable scopes join the existing entry, so all such callers share one reference.
            peek.addScope(scope);
            return peek;
        }
        return createEntry(key, scope);
        }
    }

    private CacheEntry createEntry(EntryKey key, Scope scope) {
        ScopedEntry created = new ScopedEntry(key);
        created.addScope(scope);
        // Keeps the map keyed by the entry's current key after the entry changes keys.
        created.setKeyChangeListener(new KeyChangeListener() {

            @Override
            public void onEntryMoved(CacheEntry entry, EntryKey from, EntryKey to) {
                synchronized (entries) {
                    // Remove runs before put so that a move where from equals to still leaves the
                    // entry stored.
                    if (entries.get(from) == entry) {
                        entries.remove(from);
                        entries.put(to, entry);
                    }
                }
            }
        });
        synchronized (entries) {
            entries.put(key, created);
        }
        return created;
    }

  /**
   * The instance is created when this holder is first initialized, on the first get call.
   */
  public static  class InstanceHolder {
        private static final ScopedCache instance =new ScopedCache();
        public static ScopedCache get() {
            return instance;
        }
    }
}
