package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Query of the third-party accounts bound to the account the access token names.
 */
public class ThirdPartUserInfoRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ThirdPartUserInfoRequest>
    {
        private String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        @Override
        public ThirdPartUserInfoRequest build()
        {
            return new ThirdPartUserInfoRequest(this);
        }
    }

    @SerializedName("access_token")
    private final String accessToken;

    private ThirdPartUserInfoRequest(Builder builder)
    {
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }
}
