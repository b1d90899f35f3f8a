/*
 * Message holder with an int id, an untyped data payload and a HashMap of extra values, which are
 * read and written through getValue and putValue.
 */
package com.q360.fastconnect.api.bean;

import java.util.HashMap;
import java.util.Map;

public class ModelMsg {

    public int id;

    public Object data;

    public Map<String, Object> map = new HashMap<String, Object>();

    public void putValue(String key, Object value) {
        map.put(key, value);
    }

    public Object getValue(String key) {
        return map.get(key);
    }

    /**
     * Builds a fresh instance on every call; nothing is pooled.
     */
    public static ModelMsg obtain() {
        return new ModelMsg();
    }
}
