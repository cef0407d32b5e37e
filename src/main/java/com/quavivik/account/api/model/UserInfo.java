package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in account: ids and tokens from the account service, and the profile shown in the
 * app. {@link #NULL} stands for no account (user id 0).
 */
public class UserInfo implements Serializable {

    public static final UserInfo NULL = new UserInfo();

    @SerializedName("user_id")
    private long userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("avatar_timestamp")
    private String avatarTimeStamp;
    @SerializedName("signature")
    private String signature;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expire_in")
    private long expireIn;
    @SerializedName("is_guest")
    private boolean guest;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarTimeStamp() {
        return avatarTimeStamp;
    }

    public void setAvatarTimeStamp(String avatarTimeStamp) {
        this.avatarTimeStamp = avatarTimeStamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** Seconds the access token stays valid. */
    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    /** A trial (guest) account, made without registering. */
    public boolean isGuest() {
        return guest;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", userName='" + userName + "', nickName='" + nickName
                + "', guest=" + guest + '}';
    }
}
