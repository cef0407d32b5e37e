package com.quavivik.ralnotor.evaluate.model.body;

import java.io.Serializable;

/**
 * 投诉评价的请求体: the complaint's text and type, and whose rating it is about.
 */
public class CCRatingComplainBodyVo implements Serializable {
    private int businessType;
    private String complainContent;
    private int complainType;
    private String ratingUserId;

    public CCRatingComplainBodyVo(int businessType, String complainContent, int complainType, String ratingUserId) {
        this.businessType = businessType;
        this.complainContent = complainContent;
        this.complainType = complainType;
        this.ratingUserId = ratingUserId;
    }
}
