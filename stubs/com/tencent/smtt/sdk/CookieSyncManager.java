// Stand-in for the X5 web view SDK (not served): delegates to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private final android.webkit.CookieSyncManager sync;

    private CookieSyncManager(android.webkit.CookieSyncManager sync) {
        this.sync = sync;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager.createInstance must be called first");
        }
        return instance;
    }

    public void sync() {
        sync.sync();
    }

    public void startSync() {
        sync.startSync();
    }

    public void stopSync() {
        sync.stopSync();
    }
}
