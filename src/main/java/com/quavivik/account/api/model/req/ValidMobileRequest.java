package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Check of a mobile number: is it free to bind.
 */
public class ValidMobileRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ValidMobileRequest>
    {
        private String mobile;
        private String accessToken;

        public Builder(String mobile)
        {
            this.mobile = mobile;
        }

        public Builder setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
            return this;
        }

        @Override
        public ValidMobileRequest build()
        {
            return new ValidMobileRequest(this);
        }
    }

    @SerializedName("mobile")
    private final String mobile;
    @SerializedName("access_token")
    private final String accessToken;

    private ValidMobileRequest(Builder builder)
    {
        this.mobile = builder.mobile;
        this.accessToken = builder.accessToken;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getAccessToken()
    {
        return accessToken;
    }
}
