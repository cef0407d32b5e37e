package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

/**
 * The web login page's request for a third-party authorization: the platform's name (qq, wechat,
 * weibo).
 */
public class SocialInfo {
    @SerializedName("platform")
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
