// Stand-in for the app-store update SDK's response bean (not served).
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class ResponseBean {
}
