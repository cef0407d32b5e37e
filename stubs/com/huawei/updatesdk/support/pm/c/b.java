// Stand-in for the app-store update SDK's package task type (not served; obfuscated names as the app calls them).
package com.huawei.updatesdk.support.pm.c;

public enum b {
    INSTALL
}
