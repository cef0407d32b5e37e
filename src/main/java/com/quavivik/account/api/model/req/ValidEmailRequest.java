/*
 * Immutable request model carrying an email address and an optional access token, written by Gson
 * as email and access_token. The Builder requires the email, can take a token, and build() copies
 * both into final fields through the private constructor.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class ValidEmailRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<ValidEmailRequest>
    {
        private String email;
        private String accessToken;

        /**
         * Only the email is required; accessToken stays null unless setAccessToken is called.
         */
        public Builder(String email)
        {
            this.email = email;
        }

        public Builder setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
            return this;
        }

        @Override
        public ValidEmailRequest build()
        {
            return new ValidEmailRequest(this);
        }
    }

    /**
     * Declared above the fields it assigns, which Java allows; each final field must still be
     * assigned exactly once here.
     */
    private ValidEmailRequest(Builder builder)
    {
        this.email = builder.email;
        this.accessToken = builder.accessToken;
    }

    @SerializedName("email")
    private final String email;
    /**
     * Null when no token was set, so Gson's default settings leave this key out.
     */
    @SerializedName("access_token")
    private final String accessToken;


    public String getEmail()
    {
        return email;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("ValidEmailRequest{");
        sb.append("email='").append(email).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
