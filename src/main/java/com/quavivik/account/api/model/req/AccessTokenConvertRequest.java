/*
 * Immutable request model carrying one cookie value, which Gson writes under the key
 * club_auth_cookie. Callers pass the cookie to the nested Builder's constructor and call build(),
 * and the private constructor copies it across.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Summary: 令牌转换接口请求模型
 */
public class AccessTokenConvertRequest implements BasicRequest
{
    public static class Builder implements BasicBuilder<AccessTokenConvertRequest>
    {
        private String clubAuthCookie;

        public Builder(String clubAuthCookie)
        {
            this.clubAuthCookie = clubAuthCookie;
        }

        public AccessTokenConvertRequest build()
        {
            return new AccessTokenConvertRequest(this);
        }
    }

    /**
     * The JSON key differs from the Java field name, so renaming the field leaves the serialized
     * body unchanged, while editing this key changes it.
     */
    @SerializedName("club_auth_cookie")
    private String clubAuthCookie;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private AccessTokenConvertRequest(Builder builder)
    {
        this.clubAuthCookie = builder.clubAuthCookie;
    }

    public String getClubAuthCookie()
    {
        return clubAuthCookie;
    }

    @Override
    public String toString()
    {
        return "AccessTokenConvertRequest{" +
                "clubAuthCookie='" + clubAuthCookie + '\'' +
                '}';
    }
}
