/*
 * Holds one key and one value. toString renders them as a single JSON object with a string value;
 * for example, key a and value b give {"a":"b"}.
 */
package com.elneren.shixipc.bean;

/**
 * A key and its value.
 */
public class KSBean {
    private final String key;
    private final String value;

    public KSBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "{\"" + key + "\":\"" + value + "\"}";
    }
}
