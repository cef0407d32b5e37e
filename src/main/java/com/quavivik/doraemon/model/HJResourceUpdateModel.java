package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's update entry for one resource: its original name, the new version, where to
 * download it and its MD5, and whether the app must go online for it (with the online base URL).
 */
public class HJResourceUpdateModel implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("hash")
    private String hash;
    @SerializedName("is_force")
    private boolean force;
    @SerializedName("base_online_url")
    private String baseOnlineUrl;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public boolean isForce() {
        return force;
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }
}
