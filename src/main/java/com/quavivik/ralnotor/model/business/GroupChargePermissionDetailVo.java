package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * Whether the user may create paid groups, and the highest price allowed.
 */
public class GroupChargePermissionDetailVo implements Serializable {
    private int chargeType;
    private String maxPrice;

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }
}
