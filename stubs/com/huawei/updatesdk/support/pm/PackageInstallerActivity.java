// Stand-in for the app-store update SDK's installer screen (not served; obfuscated names as the app calls them): installs nothing and closes.
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.os.Bundle;

import org.aspectj.lang.JoinPoint;

public class PackageInstallerActivity extends Activity {

    /** The body of onCreate, as the woven code calls it. */
    public static void ॱ(PackageInstallerActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.create(savedInstanceState);
    }

    private void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
