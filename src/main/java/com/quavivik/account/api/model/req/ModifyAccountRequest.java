package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Change of the user name and/or email of the account the access token names.
 */
public class ModifyAccountRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ModifyAccountRequest>
    {
        private String accessToken;
        private String username;
        private String email;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public Builder setUsername(String username)
        {
            this.username = username;
            return this;
        }

        public Builder setEmail(String email)
        {
            this.email = email;
            return this;
        }

        @Override
        public ModifyAccountRequest build()
        {
            return new ModifyAccountRequest(this);
        }
    }

    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("user_name")
    private final String username;
    @SerializedName("email")
    private final String email;

    private ModifyAccountRequest(Builder builder)
    {
        this.accessToken = builder.accessToken;
        this.username = builder.username;
        this.email = builder.email;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getUsername()
    {
        return username;
    }

    public String getEmail()
    {
        return email;
    }
}
