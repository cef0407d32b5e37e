/*
 * Immutable login request model that Gson writes as account, password, sms_code and login_type.
 * The Builder requires account and password, while the SMS code and login type are optional.
 * build() passes the Builder to the constructor, which copies all four values into final fields.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class AuthorizeRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<AuthorizeRequest>
    {
        /**
         * Defaults to LOGIN_TYPE_PASSWORD (1000) when setLoginType is never called.
         */
        private int loginType = LOGIN_TYPE_PASSWORD;
        private String account;
        private String password;
        private String smsCode;

        public Builder(String account, String password)
        {
            this.account = account;
            this.password = password;
        }

        /**
         * Stays null if not called; with Gson's default settings, a null field is left out of the
         * JSON.
         */
        public Builder setSmsCode(String smsCode)
        {
            this.smsCode = smsCode;
            return this;
        }

        /**
         * Any int is accepted without checking, and it replaces the default 1000.
         */
        public Builder setLoginType(int loginType)
        {
            this.loginType = loginType;
            return this;
        }

        @Override
        public AuthorizeRequest build()
        {
            return new AuthorizeRequest(this);
        }
    }

    /**
     * Private, so outside code can only get this value by leaving the login type unset.
     */
    private static final int LOGIN_TYPE_PASSWORD = 1000;
    @SerializedName("account")
    private final String account;
    @SerializedName("password")
    private final String password;
    @SerializedName("sms_code")
    private final String smsCode;
    @SerializedName("login_type")
    private final int loginType;

    public AuthorizeRequest(Builder builder)
    {
        this.account = builder.account;
        this.password = builder.password;
        this.smsCode = builder.smsCode;
        this.loginType = builder.loginType;
    }

    public String getAccount()
    {
        return account;
    }

    public String getPassword()
    {
        return password;
    }

    public String getSmsCode()
    {
        return smsCode;
    }

    public int getLoginType()
    {
        return loginType;
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("AuthorizeRequest{");
        sb.append("account='").append(account).append('\'');
        // The output contains the password and SMS code as stored, not masked.
        sb.append(", password='").append(password).append('\'');
        sb.append(", smsCode='").append(smsCode).append('\'');
        sb.append(", loginType=").append(loginType);
        sb.append('}');
        return sb.toString();
    }
}
