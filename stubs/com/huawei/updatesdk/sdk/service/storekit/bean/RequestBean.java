// Stand-in for the app-store update SDK's request bean (not served).
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class RequestBean {
}
