/*
 * Eagerly created singleton that gives every caller the same AES key string, which is set once in
 * the private constructor.
 */
package com.q360.fastconnect.api.logic.key;

public class AesKeyHolder {
    private String key;
    private static AesKeyHolder instance = new AesKeyHolder();

    private AesKeyHolder() {
        key = "YOUR_AES_KEY_16B";
    }

    public String getKey() {
        return key;
    }

    public static AesKeyHolder getInstance() {
        return instance;
    }
}
