/*
 * A null check that returns its argument, and a toString that turns null into the text "null".
 */
package com.qihoo.local.logger;

public final class Utils {

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static String toString(Object object) {
        return String.valueOf(object);
    }
}
