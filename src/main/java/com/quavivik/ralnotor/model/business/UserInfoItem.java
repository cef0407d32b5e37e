package com.quavivik.ralnotor.model.business;

/**
 * A user as a list entry: id, account, nick name and nick name in the group.
 */
public class UserInfoItem {
    private long userId;
    private String account;
    private String nick;
    private String gNick;
    private int identity;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGNick() {
        return gNick;
    }

    public void setGNick(String gNick) {
        this.gNick = gNick;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
