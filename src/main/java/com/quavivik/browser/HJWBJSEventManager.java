package com.quavivik.browser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The business JS events that components register with the browser, by business tag; pages ask
 * for the list of tags (GetRegisteredBusinessListProcessor).
 */
public final class HJWBJSEventManager {
    public static final HJWBJSEventManager INSTANCE = new HJWBJSEventManager();

    private final Map<String, WebBrowserJSEvent> mBusinessJSEvents = new LinkedHashMap<>();

    private HJWBJSEventManager() {
    }

    public void registerBusinessJSEvent(String tag, WebBrowserJSEvent jsEvent) {
        mBusinessJSEvents.put(tag, jsEvent);
    }

    public Set<String> getRegisteredBusinessList() {
        return mBusinessJSEvents.keySet();
    }
}
