package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One resource of a check-updates answer: the newer version of the resource named by its
 * original name, where to download it and the MD5 hash of the download.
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

    /**
     * A forced update is used online from baseOnlineUrl until its package is downloaded.
     */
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
