package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of service_openMiniProgram: the WeChat mini program's user name, the page path and its
 * type (0 release, 1 test, 2 preview).
 */
public class OpenMiniProgramData implements BaseJSModelData {
    private String name;

    private String path;

    private int type;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
