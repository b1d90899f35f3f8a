/*
 * Reports null, empty and whitespace-only strings (whatever trim strips to nothing) as blank.
 */
package com.qihoo.middle.lib.util;

public class StringUtils2 {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
