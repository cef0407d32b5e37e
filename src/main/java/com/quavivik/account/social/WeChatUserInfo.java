package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat user info reply (sns/userinfo): the user's head image URL.
 */
public class WeChatUserInfo {
    @SerializedName("headimgurl")
    private String headimgurl;

    public String getHeadimgurl() {
        return headimgurl;
    }
}
