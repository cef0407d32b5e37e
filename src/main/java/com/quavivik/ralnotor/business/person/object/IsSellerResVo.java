package com.quavivik.ralnotor.business.person.object;

import com.quavivik.ralnotor.model.personal.SellerSignInfoDataVo;

import java.io.Serializable;

/**
 * Whether a user sells: the seller sign data the server gave for the user.
 */
public class IsSellerResVo implements Serializable {
    private final SellerSignInfoDataVo data;

    public IsSellerResVo(SellerSignInfoDataVo data) {
        this.data = data;
    }

    public SellerSignInfoDataVo getData() {
        return data;
    }

    /** Whether the sign-info answer says the user is a seller; no answer counts as not. */
    public boolean isSeller() {
        return data != null && data.isSeller();
    }
}
