package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A promoter in the choice of who promotes a product: who it is and whether it is chosen.
 */
public class PromoterInfoVo implements Serializable {
    private int userId;
    private String nickName;
    private String avatar;
    private boolean select;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
