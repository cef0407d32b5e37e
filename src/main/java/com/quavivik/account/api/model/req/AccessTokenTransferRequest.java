/*
 * Immutable request model pairing an access token with a validity period in hours, both written by
 * Gson. The nested Builder takes the token as its one required value, can override the hours, and
 * build() hands itself to the constructor, which copies both fields.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Summary: 单点登录接口请求
 */
public class AccessTokenTransferRequest implements BasicRequest
{

    public static class Builder implements BasicBuilder<AccessTokenTransferRequest>
    {
        private String accessToken;

        /**
         * Starts at DEFAULT_VALID_HOUR, 240, so a request built without setValidHour carries 240.
         */
        private int validHour = DEFAULT_VALID_HOUR;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        /**
         * No range check: zero or negative values pass through to the request unchanged.
         */
        public Builder setValidHour(int validHour)
        {
            this.validHour = validHour;
            return this;
        }

        @Override
        public AccessTokenTransferRequest build()
        {
            return new AccessTokenTransferRequest(this);
        }
    }

    public static final int DEFAULT_VALID_HOUR = 240;

    @SerializedName("access_token")
    private final String accessToken;
    /**
     * This key is camelCase, unlike the snake_case access_token key, and is sent exactly as
     * written.
     */
    @SerializedName("validHour")
    private final int validHour;

    /**
     * Public, unlike the other request constructors, so any Builder instance can be passed in
     * directly.
     */
    public AccessTokenTransferRequest(Builder builder)
    {
        this.accessToken = builder.accessToken;
        this.validHour = builder.validHour;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getValidHour()
    {
        return validHour;
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("AccessTokenTransferRequest{");
        sb.append("accessToken='").append(accessToken).append('\'');
        sb.append(", validHour=").append(validHour);
        sb.append('}');
        return sb.toString();
    }
}
