package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product that the seller promotes, or may promote: the product, its promotion status and time, the commission of
 * each promoter level and how many promoters are invited. The goods list also holds rows that are no product, told
 * apart by the tag (1 a product, 2 the "no more" footer, 3 the loading footer).
 */
public class PromotersItemVo implements Serializable {
    private int tag = 1;
    private int productId;
    private int productType;
    private String productName;
    private String productAvatar;
    private double price;
    private int memberCount;
    private int promoteStatus;
    private String beginTime;
    private String endTime;
    private int inviteCount;
    private List<PromotersLevelVo> promotersLevel = new ArrayList<>();

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductAvatar() {
        return productAvatar;
    }

    public double getPrice() {
        return price;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getPromoteStatus() {
        return promoteStatus;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public List<PromotersLevelVo> getPromotersLevel() {
        return promotersLevel;
    }
}
