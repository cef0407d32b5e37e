package com.quavivik.ralnotor.evaluate.model.body;

import java.io.Serializable;
import java.util.List;

/**
 * 创建或更新评价的请求体: the text, the stars and the ids of the chosen tags.
 */
public class CCRatingCreateBodyVo implements Serializable {
    private int businessType;
    private String ratingContent;
    private float ratingStar;
    private List<Integer> tagIds;

    public CCRatingCreateBodyVo(int businessType, String ratingContent, float ratingStar, List<Integer> tagIds) {
        this.businessType = businessType;
        this.ratingContent = ratingContent;
        this.ratingStar = ratingStar;
        this.tagIds = tagIds;
    }
}
