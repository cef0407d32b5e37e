package com.quavivik.cdncheck.internal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "cdn_check" entry of the remote configuration: the URLs to probe and the mode (2 checks
 * nothing, 1 reports only problems, any other reports every result).
 */
public class CDNCheckConfig implements Serializable {
    @SerializedName("mode")
    private int mode;

    @SerializedName("urls")
    private List<String> urls;

    public int getMode() {
        return mode;
    }

    public List<String> getUrls() {
        return urls;
    }
}
