package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply to a token refresh: the new access and refresh tokens and how long (seconds) the access
 * token stays valid.
 */
public class RefreshTokenResult extends BaseAccountModel {
    @SerializedName("data")
    private Data data;

    public String getAccessToken() {
        return data == null ? null : data.accessToken;
    }

    public String getRefreshToken() {
        return data == null ? null : data.refreshToken;
    }

    public long getExpireIn() {
        return data == null ? 0 : data.expireIn;
    }

    private static class Data implements java.io.Serializable {
        @SerializedName("access_token")
        private String accessToken;
        @SerializedName("refresh_token")
        private String refreshToken;
        @SerializedName("expire_in")
        private long expireIn;
    }
}
