package com.quavivik.ralnotor.model.business;

/**
 * One promoter level of a promoted product: the level, its commission ratio and the commission
 * a promoter of that level gets per sale.
 */
public class PromotersLevelVo {
    private int level;
    private double ratio;
    private double prePayment;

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
}
