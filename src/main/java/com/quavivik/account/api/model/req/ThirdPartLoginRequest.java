package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Log in with a third-party account (WeChat, Weibo, QQ): its open id and access token, and optionally register a new account for it.
 */
public class ThirdPartLoginRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ThirdPartLoginRequest>
    {
        private String openId;
        private String accessToken;
        private int authType;
        private int thirdParty;
        private String refreshToken;
        private String source;
        private String thirdPartyAppId;
        private String username;
        private long expireIn;
        private int isRegister;

        public Builder(String openId, String accessToken, int authType, int thirdParty)
        {
            this.openId = openId;
            this.accessToken = accessToken;
            this.authType = authType;
            this.thirdParty = thirdParty;
        }

        public Builder setRefreshToken(String refreshToken)
        {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setSource(String source)
        {
            this.source = source;
            return this;
        }

        public Builder setThirdPartyAppId(String thirdPartyAppId)
        {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }

        public Builder setUsername(String username)
        {
            this.username = username;
            return this;
        }

        public Builder setExpireIn(long expireIn)
        {
            this.expireIn = expireIn;
            return this;
        }

        public Builder setIsRegister(int isRegister)
        {
            this.isRegister = isRegister;
            return this;
        }

        @Override
        public ThirdPartLoginRequest build()
        {
            return new ThirdPartLoginRequest(this);
        }
    }

    @SerializedName("open_id")
    private final String openId;
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("auth_type")
    private final int authType;
    @SerializedName("third_party")
    private final int thirdParty;
    @SerializedName("refresh_token")
    private final String refreshToken;
    @SerializedName("source")
    private final String source;
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;
    @SerializedName("user_name")
    private final String username;
    @SerializedName("expire_in")
    private final long expireIn;
    @SerializedName("is_register")
    private final int isRegister;

    private ThirdPartLoginRequest(Builder builder)
    {
        this.openId = builder.openId;
        this.accessToken = builder.accessToken;
        this.authType = builder.authType;
        this.thirdParty = builder.thirdParty;
        this.refreshToken = builder.refreshToken;
        this.source = builder.source;
        this.thirdPartyAppId = builder.thirdPartyAppId;
        this.username = builder.username;
        this.expireIn = builder.expireIn;
        this.isRegister = builder.isRegister;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getAuthType()
    {
        return authType;
    }

    public int getThirdParty()
    {
        return thirdParty;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public String getSource()
    {
        return source;
    }

    public String getThirdPartyAppId()
    {
        return thirdPartyAppId;
    }

    public String getUsername()
    {
        return username;
    }

    public long getExpireIn()
    {
        return expireIn;
    }

    public int getIsRegister()
    {
        return isRegister;
    }
}
