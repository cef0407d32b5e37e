package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the web login page hands over when the user has logged in: the auth cookie it was given,
 * the third-party platform used (empty for an account and password) and the password typed.
 */
public class LoginSuccessResult {
    @SerializedName("cookie")
    private String cookie;
    @SerializedName("platform")
    private String platform;
    @SerializedName("password")
    private String password;

    public String getCookie() {
        return cookie;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassword() {
        return password;
    }
}
