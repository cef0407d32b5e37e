package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * Whether the user may create paid groups, and the highest price allowed.
 */
public class GroupChargePermissionDetailVo implements Serializable {
    private int chargeType;
    private double maxPrice;

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }
}
