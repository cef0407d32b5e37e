package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

/**
 * The user's seller state as my page shows it: whether the user sells (seller), has signed the
 * seller agreement (sign) or is only authenticated (auth), as a person (businessType 1) or an
 * organisation (2).
 */
public class SellerSignInfoDataVo implements Serializable {
    private boolean seller;
    private boolean sign;
    private boolean auth;
    private int businessType;

    public boolean isSeller() {
        return seller;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isAuth() {
        return auth;
    }

    public int getBusinessType() {
        return businessType;
    }
}
