/*
 * Static registry keyed by interface class; registration and lookup may happen on any thread.
 */
package com.obraren.sceneadsdk.base.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the services that SceneAdSdk.init registers, by their interface.
 */
public final class ModuleService {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ModuleService() {
    }

    public static <T> void registerService(Class<T> serviceClass, T service) {
        // Replaces any earlier registration of the same class; ConcurrentHashMap rejects nulls, so
        // a null service throws NullPointerException.
        SERVICES.put(serviceClass, service);
    }

    public static <T> T getService(Class<T> serviceClass) {
        // Null for a class never registered.
        return serviceClass.cast(SERVICES.get(serviceClass));
    }
}
