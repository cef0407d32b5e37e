package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

public class RatingVo implements Serializable {
    private String message;
    private int status;
    private RatingInfo data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RatingInfo getData() {
        return data;
    }

    public void setData(RatingInfo data) {
        this.data = data;
    }

    /**
     * A rated video's summary: average star, number of ratings, the user's own rating, its tags and all tags.
     */
    public class RatingInfo implements Serializable {
        private float starAvg;
        private int ratingCount;
        private UserRatingInfo userRatingInfo;
        private List<RatingTagInfo> tags;
        private List<RatingTagInfo> allTags;
        private RatingVideoInfo ratingVideo;
        /** Set where the user's own rating was just made. */
        private boolean rated;
        private int starSum;

        public float getStarAvg() {
            return starAvg;
        }

        public void setStarAvg(float starAvg) {
            this.starAvg = starAvg;
        }

        public void setStarSum(int starSum) {
            this.starSum = starSum;
        }

        public void setRatingCount(int ratingCount) {
            this.ratingCount = ratingCount;
        }

        public void setUserRatingInfo(UserRatingInfo userRatingInfo) {
            this.userRatingInfo = userRatingInfo;
        }

        public void setTags(List<RatingTagInfo> tags) {
            this.tags = tags;
        }

        public void setRatingVideo(RatingVideoInfo ratingVideo) {
            this.ratingVideo = ratingVideo;
        }

        public void setRated(boolean rated) {
            this.rated = rated;
        }

        public int getRatingCount() {
            return ratingCount;
        }

        public UserRatingInfo getUserRatingInfo() {
            return userRatingInfo;
        }

        /**
         * The user has rated when the answer carries the user's own rating.
         */
        public boolean isRated() {
            return rated || userRatingInfo != null;
        }

        public List<RatingTagInfo> getTags() {
            return tags;
        }

        public List<RatingTagInfo> getAllTags() {
            return allTags;
        }

        public void setAllTags(List<RatingTagInfo> allTags) {
            this.allTags = allTags;
        }

        public RatingVideoInfo getRatingVideo() {
            return ratingVideo;
        }
    }

    /**
     * The rated video: its id, name and the user who made it.
     */
    public class RatingVideoInfo implements Serializable {
        private String videoId;
        private String videoName;
        private int videoUserId;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public int getVideoUserId() {
            return videoUserId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setVideoUserId(int videoUserId) {
            this.videoUserId = videoUserId;
        }
    }
}
