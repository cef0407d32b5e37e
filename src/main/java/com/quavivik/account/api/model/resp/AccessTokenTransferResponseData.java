package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

import java.util.List;

/**
 * The single sign-on cookie: its name and value, the domains it is set for and when it expires.
 */
public class AccessTokenTransferResponseData implements BasicResponceData
{
    @SerializedName("cookie_name")
    private String cookieName;
    @SerializedName("cookie_value")
    private String cookieValue;
    @SerializedName("cookie_domains")
    private List<String> cookieDomains;
    @SerializedName("expire_at")
    private long expireAt;

    public String getCookieName()
    {
        return cookieName;
    }

    public String getCookieValue()
    {
        return cookieValue;
    }

    public List<String> getCookieDomains()
    {
        return cookieDomains;
    }

    public long getExpireAt()
    {
        return expireAt;
    }
}
