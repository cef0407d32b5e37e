package com.quavivik.js.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Local resource ids handed to a page ("hjlocalresource://...") and the files they stand for.
 */
public class HJUploadResourceMap {
    private static final Map<String, String> sResourceMap = new HashMap<>();

    public static synchronized void putData(String localId, String path) {
        sResourceMap.put(localId, path);
    }

    public static synchronized String getPath(String localId) {
        return localId == null ? null : sResourceMap.get(localId);
    }
}
