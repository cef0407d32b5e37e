package com.quavivik.ralnotor.business.sales.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a live sale offers: type 1 sells the courses of productInfoVoList, type 2 promotes the
 * activity of activityInfo.
 */
public class SalesDetailVo implements Serializable {
    private int liveSaleType;
    private ActivityInfoVo activityInfo;
    private ArrayList<ProductInfoVo> productInfoVoList;

    public int getLiveSaleType() {
        return liveSaleType;
    }

    public ActivityInfoVo getActivityInfo() {
        return activityInfo;
    }

    public ArrayList<ProductInfoVo> getProductInfoVoList() {
        return productInfoVoList;
    }
}
