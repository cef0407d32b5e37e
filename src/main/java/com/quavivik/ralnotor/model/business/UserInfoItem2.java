package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class UserInfoItem2 implements Serializable {
    private int uid;

    public int getUid() {
        return uid;
    }
}
