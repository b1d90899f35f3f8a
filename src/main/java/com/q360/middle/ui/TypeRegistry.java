/*
 * An eagerly created, process-wide registry that maps classes to integer ids, kept in a public map
 * that callers fill directly.
 */
package com.q360.middle.ui;

import android.util.ArrayMap;

public class TypeRegistry {
    private static TypeRegistry instance = new TypeRegistry();

    public static TypeRegistry getInstance() {
        return instance;
    }

    public ArrayMap<Class, Integer> typeIds = new ArrayMap<>();

    public int getTypeId(Class<?> clazz) {
        Integer id = typeIds.get(clazz);
        // An unregistered class yields -1, so isTypeIdOne is false for it.
        if (id == null) {
            return -1;
        }
        return id.intValue();
    }

    public boolean isTypeIdOne(Class<?> aClass) {
        return Integer.valueOf(getTypeId(aClass)).intValue() == 1;
    }


}
