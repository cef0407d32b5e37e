package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

public class RatingCreateVo implements Serializable {
    private String message;
    private int status;
    /** The rated content. */
    private String contentId;
    private RatingCreateInfo data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getContentId() {
        return contentId;
    }

    public RatingCreateInfo getData() {
        return data;
    }

    /**
     * The rating made and the content's ratings with it: their average and sum of stars and their number.
     */
    public static class RatingCreateInfo implements Serializable {
        private List<RatingTagInfo> tags;
        private float starAvg;
        private int starSum;
        private int ratingCount;
        private String ratingContent;
        private String createTime;
        private String updateTime;
        private int ratingUserId;
        private int ratingStar;

        public List<RatingTagInfo> getTags() {
            return tags;
        }

        public float getStarAvg() {
            return starAvg;
        }

        public int getStarSum() {
            return starSum;
        }

        public int getRatingCount() {
            return ratingCount;
        }

        public String getRatingContent() {
            return ratingContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getRatingUserId() {
            return ratingUserId;
        }

        public int getRatingStar() {
            return ratingStar;
        }
    }
}
