package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The mmpconfig.json of an offline web package: the page it opens on.
 */
public class HJKitHybridPackageConfig implements Serializable {

    @SerializedName("main")
    private String mainFileName;

    public String getMainFileName() {
        return mainFileName;
    }
}
