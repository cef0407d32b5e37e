// Stand-in for the app-store update SDK's package task (not served; obfuscated names as the app calls them): g() is its type.
package com.huawei.updatesdk.support.pm;

public class b {
    private final com.huawei.updatesdk.support.pm.c.b type;

    public b(com.huawei.updatesdk.support.pm.c.b type) {
        this.type = type;
    }

    public com.huawei.updatesdk.support.pm.c.b g() {
        return type;
    }

    @Override
    public String toString() {
        return "PackageTask[" + type + "]";
    }
}
