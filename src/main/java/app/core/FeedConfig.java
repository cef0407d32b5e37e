/*
 * Gson-mapped feed configuration holding a list of feed items and an A/B test block, each field
 * bound to its JSON key by @SerializedName. The nested types are plain data holders; AbTest adds
 * isActive, which is true only when abStatus equals 1, and FeedItem defines three item-type string
 * codes. Keys missing from the JSON leave fields at Java defaults: null for strings, lists and
 * objects, and 0 for numbers.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * feed流配置信息
 */
public class FeedConfig {

    /**
     * Left null, not an empty list, when the JSON has no itemList key, so callers must check
     * before iterating.
     */
    @SerializedName("itemList")
    private List<FeedItem> itemList;

    /**
     * Null when the JSON has no abtest object, so a call such as getAbtest().isActive() needs a
     * null check first.
     */
    @SerializedName("abtest")
    private AbTest abtest;

    /**
     * Gson fills the fields directly by reflection, so these accessors serve only code that reads
     * or builds the objects by hand.
     */
    public AbTest getAbtest() {
        return abtest;
    }

    public void setAbtest(AbTest abtest) {
        this.abtest = abtest;
    }

    public List<FeedItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<FeedItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Experiment block; a missing abStatus key leaves 0, which isActive treats as inactive.
     */
    public static class AbTest {

        /**
         * The single status value isActive accepts; any other value, such as 0 or 2, reads as
         * inactive.
         */
        private static final int ACTIVE_STATUS = 1;

        @SerializedName("abStatus")
        private int abStatus;

        /**
         * Both aliases are plain strings copied from JSON and stay null when their keys are
         * absent.
         */
        @SerializedName("expAlias")
        private String expAlias;

        @SerializedName("variationAlias")
        private String variationAlias;

        public int getAbStatus() {
            return abStatus;
        }

        public void setAbStatus(int abStatus) {
            this.abStatus = abStatus;
        }

        public String getExpAlias() {
            return expAlias;
        }

        public void setExpAlias(String expAlias) {
            this.expAlias = expAlias;
        }

        public String getVariationAlias() {
            return variationAlias;
        }

        public void setVariationAlias(String variationAlias) {
            this.variationAlias = variationAlias;
        }

        public boolean isActive() {
            return abStatus == ACTIVE_STATUS;
        }
    }

    /**
     * One feed entry; the counters are int while itemId and the creator's userId are long, and
     * itemType is a plain string rather than an enum.
     */
    public static class FeedItem {

        /**
         * Compare these codes with itemType using equals, since Gson builds new String objects
         * that == would not match.
         */
        public static final String ITEM_TYPE_IT01 = "IT01";

        public static final String ITEM_TYPE_IT02 = "IT02";

        public static final String ITEM_TYPE_IT06 = "IT06";


        @SerializedName("itemType")
        private String itemType;

        @SerializedName("category")
        private String category;

        @SerializedName("title")
        private String title;

        @SerializedName("coverUrl")
        private String coverUrl;

        /**
         * A missing itemId key reads as 0, the same as a real id of 0.
         */
        @SerializedName("itemId")
        private long itemId;

        /**
         * Each counter defaults to 0 when its key is absent, so a 0 here cannot be told apart from
         * a missing value.
         */
        @SerializedName("contentCount")
        private int contentCount;

        @SerializedName("uvCount")
        private int uvCount;

        @SerializedName("playCount")
        private int playCount;

        @SerializedName("subscribeCount")
        private int subscribeCount;

        @SerializedName("intro")
        private String intro;

        /**
         * Null when the JSON has no creatorInfo object, so code reading creator fields must check
         * it first.
         */
        @SerializedName("creatorInfo")
        private Creator2 creatorInfo;

        /**
         * Kept as an opaque string from the JSON and returned unchanged by getAlgoTrack.
         */
        @SerializedName("algoTrack")
        private String algoTrack;

        public String getAlgoTrack() {
            return algoTrack;
        }

        public void setAlgoTrack(String algoTrack) {
            this.algoTrack = algoTrack;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getContentCount() {
            return contentCount;
        }

        public void setContentCount(int contentCount) {
            this.contentCount = contentCount;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public int getPlayCount() {
            return playCount;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public int getSubscribeCount() {
            return subscribeCount;
        }

        public void setSubscribeCount(int subscribeCount) {
            this.subscribeCount = subscribeCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUvCount() {
            return uvCount;
        }

        public void setUvCount(int uvCount) {
            this.uvCount = uvCount;
        }

        public Creator2 getCreatorInfo() {
            return creatorInfo;
        }

        public void setCreatorInfo(Creator2 creatorInfo) {
            this.creatorInfo = creatorInfo;
        }

        /**
         * Creator data nested inside a feed item; userName and nickName are separate strings and
         * either may be null when its key is absent.
         */
        public static class Creator2 {
            @SerializedName("userId")
            private long userId;

            @SerializedName("avatar")
            private String avatar;

            @SerializedName("userName")
            private String userName;

            @SerializedName("nickName")
            private String nickName;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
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
        }
    }
}
