/*
 * Loads fonts from assets at fonts/<name>.ttf and caches them by name. Each name is created only
 * once per process.
 */
package com.qihoo.local.libdialog.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {

    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    public static Typeface get(Context context, String name) {
        // Locking on the cache makes the check and the insert one step, so concurrent first calls
        // for the same name load the font once. If loading throws, nothing is cached.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", name));
                cache.put(name, tf);
                return tf;
            }

            return cache.get(name);
        }
    }
}
