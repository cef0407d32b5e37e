/*
 * Immutable request model for checking a user name, carrying the name and an optional access
 * token. The Builder takes the name, can add a token, and build() copies both through the private
 * constructor into final fields that Gson serializes.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Summary: 检测用户名是否可用
 */
public class ValidUserNameRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ValidUserNameRequest>
    {
        private String username;
        private String accessToken;

        /**
         * Only the name is required; accessToken remains null unless setAccessToken is called.
         */
        public Builder(String username)
        {
            this.username = username;
        }

        public Builder setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
            return this;
        }

        @Override
        public ValidUserNameRequest build()
        {
            return new ValidUserNameRequest(this);
        }
    }


    /**
     * Private, so instances come only from Builder.build().
     */
    private ValidUserNameRequest(Builder builder)
    {
        this.username = builder.username;
        this.accessToken = builder.accessToken;
    }

    /**
     * The JSON key user_name differs from the field name username, so the wire format follows this
     * annotation and not the Java name.
     */
    @SerializedName("user_name")
    private final String username;
    /**
     * Null when no token was set, and Gson's default settings then omit this key.
     */
    @SerializedName("access_token")
    private final String accessToken;

    public String getUsername()
    {
        return username;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("ValidUserNameRequest{");
        sb.append("username='").append(username).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
