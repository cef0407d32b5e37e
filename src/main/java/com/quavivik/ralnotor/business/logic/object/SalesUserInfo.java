package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;

/**
 * A user's step in a live sale, as the room's tip tells it: type 1 scanned, type 2 ordered, num
 * times.
 */
public class SalesUserInfo implements Serializable {
    private String username;
    private int type;
    private int num;

    public String getUsername() {
        return username;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
