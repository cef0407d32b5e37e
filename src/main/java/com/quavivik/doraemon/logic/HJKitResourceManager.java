package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered resources by their original name, so that update answers find their resource.
 */
public class HJKitResourceManager {
    private static final Map<String, HJKitResource> RESOURCES = new ConcurrentHashMap<>();

    public static void put(String name, HJKitResource resource) {
        RESOURCES.put(name, resource);
    }

    /**
     * Null when no resource is registered under the name.
     */
    public static HJKitResource get(String name) {
        return name == null ? null : RESOURCES.get(name);
    }
}
