package com.ralnotor.module.login;

/**
 * 登录成功后 Native 侧返回的用户信息
 */
public final class LoginUserInfo {
    final long identifier;
    final String loginname;
    final String nickname;
    final String accessToken;
    final String refreshToken;
    final String serverToken;

    public LoginUserInfo(long identifier, String loginname, String nickname, String accessToken,
                         String refreshToken, String serverToken) {
        this.identifier = identifier;
        this.loginname = loginname;
        this.nickname = nickname;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.serverToken = serverToken;
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getServerToken() {
        return serverToken;
    }
}
