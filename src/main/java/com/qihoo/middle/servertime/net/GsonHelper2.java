/*
 * Converts a JSON string into an object of the requested type with a Gson set up with the adapters
 * from GsonAdapters, and returns null instead of throwing when input is null or parsing fails.
 */
package com.qihoo.middle.servertime.net;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public final class GsonHelper2 {

    private GsonHelper2() {
    }

    public static final class GsonHelperHolder {
        private static final GsonHelper2 instance = new GsonHelper2();

        public static GsonHelper2 getInstance() {
            return instance;
        }
    }

    /**
     * 反序列化对象
     */
    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nullable Type type) {
        Object object = null;
        if (json != null && type != null) {
            try {
                // A new Gson is built on every call; Number subtypes go through INTEGER, any List
                // type through listDeserializer, and lenient mode accepts loosely formed JSON such
                // as unquoted names.
                Gson gson = (new GsonBuilder()).registerTypeAdapter(String.class, GsonAdapters.STRING).registerTypeHierarchyAdapter(Number.class, GsonAdapters.INTEGER).registerTypeHierarchyAdapter(List.class, GsonAdapters.listDeserializer).setLenient().create();
                object = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) object;
    }

}
