package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One promoter level of a promoted product: the level, its commission ratio and the commission
 * a promoter of that level gets per sale, whether all promoters of the level promote it or only some, how many
 * are invited and how many the level has.
 */
public class PromotersLevelVo implements Serializable {
    private int level;
    private double ratio;
    private double prePayment;
    private int promotersType;
    private int inviteCount;
    private int promoterCount;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getPrePayment() {
        return prePayment;
    }

    public void setPrePayment(double prePayment) {
        this.prePayment = prePayment;
    }

    public int getPromotersType() {
        return promotersType;
    }

    public void setPromotersType(int promotersType) {
        this.promotersType = promotersType;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getPromoterCount() {
        return promoterCount;
    }
}
