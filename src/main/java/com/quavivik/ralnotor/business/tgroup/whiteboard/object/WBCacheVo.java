/*
 * Caches whiteboard element contents per board under client-side local ids, and maps each local id
 * to the server's element id. Server elements enter through addElement, which skips an element id
 * that is already mapped. Locally drawn elements enter through addLocalElement and get their
 * server id later from updateLocalElement. Local ids come from one counter shared by all boards,
 * so they keep increasing within an instance, even across clear. Adds, deletes and per-board
 * clears made through the element methods are reported to an optional listener by board id and
 * local id.
 */
package com.quavivik.ralnotor.business.tgroup.whiteboard.object;

import android.support.annotation.Keep;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.Logger;

/**
 * Description: 白板缓存数据
 */
@Keep
public class WBCacheVo {
    /**
     * 数据自增id
     */
    private final AtomicInteger sn = new AtomicInteger(0);

    /**
     * 本地id和服务端id的映射表
     */
    private Map<Integer, Map<Integer, Integer>> localElementIdMap = new ConcurrentHashMap<>();

    /**
     * 按白板id-元素本地id-元素内容的形式缓存数据
     */
    private Map<Integer, HashMap<Integer, String>> wbContentMap = new ConcurrentHashMap<>();

    /**
     * 数据发生变化的监听
     */
    private CacheChangedListener cacheChangedListener = null;

    /**
     * Holds one listener at a time, and null stops notifications. Callbacks run synchronously
     * inside each mutating method, on the caller's thread.
     */
    public void setCacheChangedListener(CacheChangedListener cacheChangedListener) {
        this.cacheChangedListener = cacheChangedListener;
    }

    /**
     * Drops every board's maps without telling the listener and without resetting the counter, so
     * later local ids continue from where they were.
     */
    public void clear() {
        localElementIdMap.clear();
        wbContentMap.clear();
    }

    /**
     * Empties both maps of one board in place, creating them first if the board is unknown. The
     * clear is reported even when nothing was stored.
     */
    public void clearElements(int wbId) {
        Map<Integer, Integer> localIdMap = getLocalElementIdMap(wbId);
        localIdMap.clear();
        Map<Integer, String> contentMap = getContentMap(wbId);
        contentMap.clear();
        if (cacheChangedListener != null) {
            cacheChangedListener.onElementsCleared(wbId);
        }
    }

    /**
     * Example: with the counter at 5, addElement(1, 42, "x") stores 5→42 in the id map and 5→"x"
     * in the content map, then reports localId 5. A second call with element id 42 does nothing
     * and reports nothing.
     */
    public void addElement(int wbId, int elementId, String content) {
        // 不重复添加同样的content
        if (isNewElement(wbId, elementId)) {
            // getAndIncrement returns the current value and advances it atomically, so concurrent
            // callers get distinct local ids.
            int localId = sn.getAndIncrement();
            getLocalElementIdMap(wbId).put(localId, elementId);
            getContentMap(wbId).put(localId, content);
            Logger.d("WBTEST", "addElement: localId = " + localId + ", elementId = " + elementId);
            if (cacheChangedListener != null) {
                cacheChangedListener.onElementAdded(wbId, localId, content);
            }
        }
    }

    /**
     * If the element id is not mapped, localId is -1. The removals then target key -1, and the
     * listener is still called with -1.
     */
    public void deleteElement(int wbId, int elementId) {
        int localId = getLocalId(wbId, elementId);
        getLocalElementIdMap(wbId).remove(localId);
        getContentMap(wbId).remove(localId);
        Logger.d("WBTEST",
                "deleteElement: localId = " + localId + ", elementId = " + elementId);
        if (cacheChangedListener != null) {
            cacheChangedListener.onElementDeleted(wbId, localId);
        }
    }

    /**
     * Stores content drawn on this client under a fresh local id and reports it, but adds no id
     * mapping. getElementId returns -1 for it until updateLocalElement links the server id. The
     * returned local id is the handle for those later calls.
     */
    public int addLocalElement(int wbId, String content) {
        int localId = sn.getAndIncrement();
        getContentMap(wbId).put(localId, content);
        if (cacheChangedListener != null) {
            cacheChangedListener.onElementAdded(wbId, localId, content);
        }
        return localId;
    }

    /**
     * Replaces any earlier mapping for this local id. It does not check that content exists for
     * it, and it fires no callback.
     */
    public void updateLocalElement(int wbId, int localId, int elementId) {
        getLocalElementIdMap(wbId).put(localId, elementId);
    }

    /**
     * Removes by local id, so it also works for elements that never got a server id. The listener
     * is told even when the id was unknown.
     */
    public void deleteLocalElement(int wbId, int localId) {
        getContentMap(wbId).remove(localId);
        getLocalElementIdMap(wbId).remove(localId);
        if (cacheChangedListener != null) {
            cacheChangedListener.onElementDeleted(wbId, localId);
        }
    }

    /**
     * Returns the board's live map, creating and registering an empty one on first use, so changes
     * made through the result change the cache.
     */
    public Map<Integer, Integer> getLocalElementIdMap(int wbId) {
        Map<Integer, Integer> localIdMap = localElementIdMap.get(wbId);
        if (localIdMap == null) {
            localIdMap = new HashMap<>();
            localElementIdMap.put(wbId, localIdMap);
        }
        return localIdMap;
    }

    /**
     * Uses the same lazy creation as getLocalElementIdMap. The returned HashMap is the cache's own
     * map, not a copy.
     */
    public HashMap<Integer, String> getContentMap(int wbId) {
        HashMap<Integer, String> contents = wbContentMap.get(wbId);
        if (contents == null) {
            contents = new HashMap<>();
            wbContentMap.put(wbId, contents);
        }
        return contents;
    }

    /**
     * Builds a new map holding only entries whose content is non-empty, so null and "" are left
     * out, and edits to the result do not touch the cache.
     */
    public HashMap<Integer, String> getElements(int wbId) {
        HashMap<Integer, String> contentMap = getContentMap(wbId);
        HashMap<Integer, String> elementMap = new HashMap<>();
        Set<Integer> localIds = contentMap.keySet();
        for (int localId : localIds) {
            if (!TextUtils.isEmpty(contentMap.get(localId))) {
                elementMap.put(localId, contentMap.get(localId));
            }
        }
        return elementMap;
    }

    /**
     * Returns -1 when the local id has no server id, for example right after addLocalElement.
     */
    public int getElementId(int wbId, int localId) {
        Map<Integer, Integer> elementIdMap = getLocalElementIdMap(wbId);
        if (elementIdMap.containsKey(localId)) {
            return elementIdMap.get(localId);
        }
        return -1;
    }

    /**
     * Does a reverse lookup by scanning values, and containsValue skips the loop when the id is
     * absent. If several local ids map to one server id, the first met in the HashMap's iteration
     * order wins; -1 means not found.
     */
    public int getLocalId(int wbId, int elementId) {
        int localId = -1;
        Map<Integer, Integer> elementIdMap = getLocalElementIdMap(wbId);
        if (elementIdMap.containsValue(elementId)) {
            // 取第一个映射到该elementId的localId
            Set<Integer> localIds = elementIdMap.keySet();
            for (int temp : localIds) {
                if (elementId == elementIdMap.get(temp)) {
                    localId = temp;
                    break;
                }
            }
        }
        return localId;
    }

    /**
     * An element id counts as known only once it is a value in the id map, so local elements not
     * yet linked by updateLocalElement do not count.
     */
    private boolean isNewElement(int wbId, int elementId) {
        Map<Integer, Integer> elementIdMap = getLocalElementIdMap(wbId);
        // 不重复添加同样的content
        return !elementIdMap.containsValue(elementId);
    }

    /**
     * Callbacks carry local ids, not server ids, and onElementsCleared is sent only by
     * clearElements.
     */
    public interface CacheChangedListener {
        void onElementsCleared(int wbId);
        void onElementAdded(int wbId, int localId, String content);
        void onElementDeleted(int wbId, int localId);
    }
}
