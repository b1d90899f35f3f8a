/*
 * Generic contract for saving a value and loading it back by key.
 */
package com.q360.fastconnect.api.logic.guide;

public interface KeyValueStore <T>{
    void save(String key, T value);
    T load(String key);
}
