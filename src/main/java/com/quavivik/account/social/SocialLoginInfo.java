package com.quavivik.account.social;

/**
 * What a third-party authorization gave: the platform (SocialPlatform's value), the user's open id
 * there, the platform's tokens and their lifetime (seconds), and the user's nick name and avatar.
 */
public class SocialLoginInfo {
    public int platformValue;
    public String openID;
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String nick;
    public String avatar;

    @Override
    public String toString() {
        return "SocialLoginInfo{platformValue=" + platformValue + ", openID='" + openID + "', expiresIn=" + expiresIn
                + ", nick='" + nick + "'}";
    }
}
