package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of service_checkAppExist: the package of the app to look for.
 */
public class CheckAppExistData implements BaseJSModelData {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
