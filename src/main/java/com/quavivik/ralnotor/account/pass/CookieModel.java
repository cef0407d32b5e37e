package com.quavivik.ralnotor.account.pass;

import java.util.List;

/**
 * A login cookie that the account server hands out for the web pages of the given domains, valid
 * until expireAt.
 */
public class CookieModel {
    private String cookieName;
    private String cookieValue;
    private List<String> cookieDomains;
    private long expireAt;

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public List<String> getCookieDomains() {
        return cookieDomains;
    }

    public void setCookieDomains(List<String> cookieDomains) {
        this.cookieDomains = cookieDomains;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }
}
