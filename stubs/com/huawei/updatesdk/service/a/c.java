// Stand-in for the app-store update SDK's server settings (not served; obfuscated names as the app calls them): no store server is configured.
package com.huawei.updatesdk.service.a;

public final class c {
    public enum a {
        ONLINE
    }

    private static final c instance = new c();
    private final String storeUrl = "";

    private c() {
    }

    public static c ॱ() {
        return instance;
    }

    /** The store's base URL; empty, as no store is configured. */
    public String ˏ() {
        return storeUrl;
    }
}
