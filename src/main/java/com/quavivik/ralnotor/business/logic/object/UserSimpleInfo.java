package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;

public class UserSimpleInfo implements Serializable {
    private String acc;
    private int id;
    private String nk;

    public String getAcc() {
        return acc;
    }

    public int getId() {
        return id;
    }

    public String getNk() {
        return nk;
    }
}
