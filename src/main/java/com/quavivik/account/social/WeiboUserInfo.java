package com.quavivik.account.social;

import com.google.gson.annotations.SerializedName;

/**
 * The Weibo user info reply (users/show): the URL of the user's large avatar.
 */
public class WeiboUserInfo {
    @SerializedName("avatar_large")
    private String avatarLarge;

    public String getAvatarLarge() {
        return avatarLarge;
    }
}
