package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One user of a flower notice's "users" JSON: id, account, nickname and nickname in the group.
 */
public class UserInfoItem2 implements Serializable {
    private int uid;
    private String acc;
    private String nick;
    private String gnick;

    public int getUid() {
        return uid;
    }

    public String getAcc() {
        return acc;
    }

    public String getNick() {
        return nick;
    }

    public String getGnick() {
        return gnick;
    }
}
