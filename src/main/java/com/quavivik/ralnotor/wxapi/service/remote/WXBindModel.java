package com.quavivik.ralnotor.wxapi.service.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to the WeChat bind check: whether the user's account is bound to WeChat, and whether the
 * user follows the official account.
 */
public class WXBindModel implements Serializable {
    @SerializedName("is_bind")
    private boolean bind;
    @SerializedName("is_followed")
    private boolean followed;

    public boolean isBind() {
        return bind;
    }

    public boolean isFollowed() {
        return followed;
    }
}
