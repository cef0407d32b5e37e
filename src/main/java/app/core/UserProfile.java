/*
 * Gson model of a user profile: counts, names, avatar, relation status, seller details in the
 * nested SellerInfo2, and user id. Each field is mapped by @SerializedName. Keys absent from the
 * JSON leave numbers at 0, booleans false and objects null. isFollowing derives a flag from
 * relationStatus using the RELATION_ codes.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    /**
     * Codes compared with relationStatus; a profile parsed without that key holds 0, which is
     * RELATION_STRANGER.
     */
    public static final int RELATION_BLOCKED = -1;
    public static final int RELATION_STRANGER = 0;
    public static final int RELATION_FOLLOWING = 1;
    public static final int RELATION_FOLLOWED = 2;
    public static final int RELATION_MUTUAL = 3;

    @SerializedName("videoCount")
    private int videoCount;
    @SerializedName("feedVideoCount")
    private int feedVideoCount;
    /**
     * followedMeCount and meFollowedCount are separate counts with mirrored names; each JSON key
     * matches its field name exactly.
     */
    @SerializedName("followedMeCount")
    private int followedMeCount;
    @SerializedName("meFollowedCount")
    private int meFollowedCount;
    @SerializedName("userName")
    private String userName;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("relationStatus")
    private int relationStatus;
    /**
     * Null when the JSON has no sellerInfo object, so callers must check it before reading seller
     * fields.
     */
    @SerializedName("sellerInfo")
    private SellerInfo2 sellerInfo;
    /**
     * Stored as a long, so ids beyond int range parse without loss.
     */
    @SerializedName("userId")
    private long userId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFeedVideoCount() {
        return feedVideoCount;
    }

    public void setFeedVideoCount(int feedVideoCount) {
        this.feedVideoCount = feedVideoCount;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public void setFollowedMeCount(int followedMeCount) {
        this.followedMeCount = followedMeCount;
    }

    public int getMeFollowedCount() {
        return meFollowedCount;
    }

    public void setMeFollowedCount(int meFollowedCount) {
        this.meFollowedCount = meFollowedCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public SellerInfo2 getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(SellerInfo2 sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Seller details parsed from the nested sellerInfo object, with the same default rules for
     * missing keys.
     */
    public static class SellerInfo2 {

        @SerializedName("businessType")
        private int businessType;
        /**
         * JSON key isSign maps to field sign, so the accessors are isSign() and setSign().
         */
        @SerializedName("isSign")
        private boolean sign;
        /**
         * JSON key isAuth maps to field auth, read through isAuth().
         */
        @SerializedName("isAuth")
        private boolean auth;
        @SerializedName("sellerId")
        private long sellerId;
        @SerializedName("summary")
        private String summary;

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public long getSellerId() {
            return sellerId;
        }

        public void setSellerId(long sellerId) {
            this.sellerId = sellerId;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * True for RELATION_FOLLOWING (1) and RELATION_MUTUAL (3); RELATION_FOLLOWED (2), stranger,
     * blocked and any other value give false.
     */
    public boolean isFollowing() {
        return relationStatus == RELATION_FOLLOWING || relationStatus == RELATION_MUTUAL;
    }
}
