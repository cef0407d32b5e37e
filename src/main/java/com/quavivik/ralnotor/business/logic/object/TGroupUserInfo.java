package com.quavivik.ralnotor.business.logic.object;

/**
 * A user named in a live class notification: id, account, nick and nick in the group.
 */
public class TGroupUserInfo {
    private int identity;
    private int userId;
    private String account;
    private String nick;
    private String gNick;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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
