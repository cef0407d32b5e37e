package com.quavivik.ralnotor.evaluate.model.body;

import java.io.Serializable;

/**
 * 置顶或取消置顶的请求体: which user's rating, in which business.
 */
public class CCRatingStickBodyVo implements Serializable {
    private int businessType;
    private String ratingUserId;

    public CCRatingStickBodyVo(int businessType, String ratingUserId) {
        this.businessType = businessType;
        this.ratingUserId = ratingUserId;
    }
}
