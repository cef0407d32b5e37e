package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class PromoterUserDetail implements Serializable {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
