package com.qihoo.middle.lib.task.api.model;

/**
 * Names one entry of the cache; keys with the same name are equal.
 */
public class EntryKey {

    private final String name;

    public EntryKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryKey && name.equals(((EntryKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
