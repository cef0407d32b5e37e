// Stand-in for the app-store update SDK's context holder (not served; obfuscated names as the app calls them): ˊ() is the instance, ˏ() the application context.
package com.huawei.updatesdk.sdk.service.a;

import android.app.ActivityThread;
import android.content.Context;

public final class a {
    private static final a instance = new a();

    private a() {
    }

    public static a ˊ() {
        return instance;
    }

    /** The running application's context. */
    public Context ˏ() {
        return ActivityThread.currentApplication();
    }
}
