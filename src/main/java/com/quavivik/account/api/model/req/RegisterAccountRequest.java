package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Registration of an account under a user name.
 */
public class RegisterAccountRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<RegisterAccountRequest>
    {
        private String username;

        public Builder(String username)
        {
            this.username = username;
        }

        @Override
        public RegisterAccountRequest build()
        {
            return new RegisterAccountRequest(this);
        }
    }

    @SerializedName("user_name")
    private final String username;

    private RegisterAccountRequest(Builder builder)
    {
        this.username = builder.username;
    }

    public String getUsername()
    {
        return username;
    }
}
