package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A teacher's seller profile: its summary and whether it is signed or authenticated.
 */
public class SellerInfo implements Serializable {

    private String summary;

    private boolean sign;

    private boolean auth;

    public String getSummary() {
        return summary;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isAuth() {
        return auth;
    }
}
