// Stand-in for the VasSonic SDK (not served): a cache-less session that loads its url through the bound client.
package com.tencent.sonic.sdk;

import android.util.Log;

public class SonicSession {

    private static final String TAG = "SonicSession";

    private final SonicRuntime runtime;
    private final String url;
    private SonicSessionClient client;
    private boolean loaded;
    private boolean destroyed;

    SonicSession(SonicRuntime runtime, String url) {
        this.runtime = runtime;
        this.url = url;
    }

    /** Binds the client once; false when a client is already bound or the session is destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null || client == null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    /** The client is ready: the session's url is loaded through it, once. */
    boolean onClientReady() {
        if (destroyed || client == null || loaded) {
            return false;
        }
        loaded = true;
        runtime.log(TAG, Log.INFO, "load " + url);
        client.loadUrl(url, null);
        return true;
    }

    void onClientPageFinished(String pageUrl) {
        runtime.log(TAG, Log.INFO, "page finished " + pageUrl);
    }

    public void destroy() {
        destroyed = true;
        if (client != null) {
            client.bindSession(null);
        }
    }
}
