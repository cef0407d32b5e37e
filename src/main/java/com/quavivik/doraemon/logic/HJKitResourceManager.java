package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered resources, by original name.
 */
public class HJKitResourceManager {

    private static final ConcurrentHashMap<String, HJKitResource> resources = new ConcurrentHashMap<>();

    public static HJKitResource get(String name) {
        return name == null ? null : resources.get(name);
    }

    public static void put(String name, HJKitResource resource) {
        if (name != null && resource != null) {
            resources.put(name, resource);
        }
    }
}
