package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A user who promotes (or applied to promote) a teacher's goods: who, the application (id, kind, state) and the promoter's level.
 */
public class PromoterUserVo implements Serializable {
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String mobile;
    private long applyId;
    private int applyType;
    private int applyStatus;
    private int promotersType;
    private int userLevel;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public long getApplyId() {
        return applyId;
    }

    public int getApplyType() {
        return applyType;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public int getPromotersType() {
        return promotersType;
    }

    public void setPromotersType(int promotersType) {
        this.promotersType = promotersType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
