package com.q360.common.module.gson;

import com.google.gson.Gson;

/**
 * One shared Gson for the SDK.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
