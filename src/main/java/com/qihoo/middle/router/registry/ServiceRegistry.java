/*
 * Process-wide singleton that lazily creates one instance per RouteHandler class by reflection and
 * caches it in a map. Later lookups for the same class return that cached object.
 */
package com.qihoo.middle.router.registry;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    private Map<Class, Object> instances = new HashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return Holder.get();
    }

    public <T> T getOrCreate(Class<? extends RouteHandler> clazz) {
        try {
            if (!instances.containsKey(clazz)) {
                // Needs an accessible no-argument constructor. If reflection fails, the stack
                // trace is printed and null is returned without caching, so the next call tries
                // again.
                T t = (T) clazz.newInstance();
                instances.put(clazz, t);
                return t;
            } else {
                return (T) instances.get(clazz);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The static field is initialized when Holder is first used, which yields one shared registry.
     */
    public static class Holder {
        private final static ServiceRegistry instance = new ServiceRegistry();

        public static ServiceRegistry get() {
            return instance;
        }
    }
}
