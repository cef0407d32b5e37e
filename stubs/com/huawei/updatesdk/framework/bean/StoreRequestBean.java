// Stand-in for the app-store update SDK's store request bean (not served; obfuscated setter names as the app calls them).
package com.huawei.updatesdk.framework.bean;

import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;

public class StoreRequestBean extends RequestBean {
    private String storeApi;
    private String method;
    private String ver;

    /** The store API name, e.g. "storeApi2". */
    public void ˏˎ(String storeApi) {
        this.storeApi = storeApi;
    }

    /** The method called, e.g. "client.diffUpgrade2". */
    public void ˌ(String method) {
        this.method = method;
    }

    /** The protocol version, e.g. "1.2". */
    public void ˎˎ(String ver) {
        this.ver = ver;
    }
}
