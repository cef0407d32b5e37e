package com.quavivik.ralnotor.business.sales.object;

import java.io.Serializable;

/**
 * A course on sale in a live class: its title, cover, price and old price as shown, and the
 * business that buying it goes to.
 */
public class ProductInfoVo implements Serializable {
    private String title;
    private String img;
    private String price;
    private String oldPrice;
    private long businessId;
    private int businessType;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public long getBusinessId() {
        return businessId;
    }

    public int getBusinessType() {
        return businessType;
    }
}
