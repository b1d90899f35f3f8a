/*
 * Keeps one Gson instance behind a process-wide singleton so callers share it. Each method
 * forwards straight to Gson, so null input, malformed JSON and exceptions behave as they do in
 * Gson.
 */
package com.q360.common.module.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for the SDK.
 */
public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
