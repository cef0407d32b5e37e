// Stand-in for the VasSonic SDK (not served): a cache-less engine; sessions load their url through the bound client.
package com.tencent.sonic.sdk;

import android.text.TextUtils;
import android.util.Log;

public class SonicEngine {

    private static final String TAG = "SonicEngine";

    private static SonicEngine instance;

    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance must be called first");
        }
        return instance;
    }

    /** Returns null for an empty url or one that the runtime does not take as a Sonic url. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (TextUtils.isEmpty(url) || !runtime.isSonicUrl(url)) {
            runtime.log(TAG, Log.ERROR, "createSession: not a sonic url: " + url);
            return null;
        }
        return new SonicSession(runtime, url);
    }
}
