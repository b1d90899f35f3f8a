package com.qihoo.middle.lib.task.api.model.base;

/**
 * Something that reports task events to a cache entry.
 */
public interface Source {
}
