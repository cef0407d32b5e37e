package com.quavivik.ralnotor.evaluate.model.body;

import java.io.Serializable;

/**
 * 回复评价的请求体: the reply's text and the user whose rating it answers.
 */
public class CCRatingReplyBodyVo implements Serializable {
    private int businessType;
    private String replyContent;
    private int ratingUserId;

    public CCRatingReplyBodyVo(int businessType, String replyContent, int ratingUserId) {
        this.businessType = businessType;
        this.replyContent = replyContent;
        this.ratingUserId = ratingUserId;
    }
}
