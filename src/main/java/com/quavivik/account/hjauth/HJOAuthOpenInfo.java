package com.quavivik.account.hjauth;

/**
 * account_openHJOAuth's payload: the platform to authorize with and the address of its
 * authorization page.
 */
public class HJOAuthOpenInfo {
    private String platform;
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
