package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A hybrid package's mmpconfig.json: its main page file and its named entry pages.
 */
public class HJKitHybridPackageConfig implements Serializable {

    @SerializedName("main")
    private String mainFileName;
    @SerializedName("entries")
    private Map<String, String> entries;

    public String getMainFileName() {
        return mainFileName;
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}
