/*
 * Holds a gift payload as plain beans: two flags, one theme and a list of items. The outer class
 * and both nested classes implement Serializable. Every field they hold is a primitive, a String,
 * a List or one of these beans, so Java serialization can write an instance as long as the List it
 * is given is itself serialisable. Field names follow the keys in the sample JSON comments.
 * Getters return fields as stored, and setters assign without any checks.
 */
package com.quavivik.ralnotor.module.discover.remote;

import java.io.Serializable;
import java.util.List;

public class ContentGiftVO implements Serializable {


    /**
     * popUp : true
     * showGift : true
     * theme : {"backgroundColor":"string","backgroundImageUrl":"string","bottomTips":"string","bottomTipsColor":"string","bubbleImageUrl":"string","themeId":0,"themeType":0,"themeUniqueId":"string"}
     * itemList : [{"couponPrice":0,"coverUrl":"string","emptyTips":"string","firstLessonId":0,"hasRemind":true,"intro":"string","itemId":0,"itemType":0,"originalPrice":0,"received":true,"remainQuantity":0,"studyTips":"string","title":"string","totalQuantity":0}]
     */

    private boolean popUp;
    /**
     * Both flags default to false, so a payload that never sets them reads false from isPopUp and
     * isShowGift.
     */
    private boolean showGift;
    /**
     * theme and itemList stay null until set. Neither getter substitutes an empty value, so
     * callers must check for null before using them.
     */
    private ThemeBean theme;
    private List<ItemListBean> itemList;

    public boolean isPopUp() {
        return popUp;
    }

    public void setPopUp(boolean popUp) {
        this.popUp = popUp;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public void setShowGift(boolean showGift) {
        this.showGift = showGift;
    }

    public ThemeBean getTheme() {
        return theme;
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Display settings for the gift. Colours and image addresses are held as raw strings, and
     * nothing in this class parses or validates them.
     */
    public static class ThemeBean implements Serializable {
        /**
         * backgroundColor : string
         * backgroundImageUrl : string
         * bottomTips : string
         * bottomTipsColor : string
         * bubbleImageUrl : string
         * themeId : 0
         * themeType : 0
         * themeUniqueId : string
         */

        private String backgroundColor;
        private String backgroundImageUrl;
        private String bottomTips;
        private String bottomTipsColor;
        private String bubbleImageUrl;
        /**
         * themeId is a long and themeType an int, matching their setters. The sample shows 0 for
         * both, which is also the value when they are never set.
         */
        private long themeId;
        private int themeType;
        private String themeUniqueId;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public void setBackgroundImageUrl(String backgroundImageUrl) {
            this.backgroundImageUrl = backgroundImageUrl;
        }

        public String getBottomTips() {
            return bottomTips;
        }

        public void setBottomTips(String bottomTips) {
            this.bottomTips = bottomTips;
        }

        public String getBottomTipsColor() {
            return bottomTipsColor;
        }

        public void setBottomTipsColor(String bottomTipsColor) {
            this.bottomTipsColor = bottomTipsColor;
        }

        public String getBubbleImageUrl() {
            return bubbleImageUrl;
        }

        public void setBubbleImageUrl(String bubbleImageUrl) {
            this.bubbleImageUrl = bubbleImageUrl;
        }

        public String getThemeUniqueId() {
            return themeUniqueId;
        }

        public void setThemeUniqueId(String themeUniqueId) {
            this.themeUniqueId = themeUniqueId;
        }

        public long getThemeId() {
            return themeId;
        }

        public void setThemeId(long themeId) {
            this.themeId = themeId;
        }

        public int getThemeType() {
            return themeType;
        }

        public void setThemeType(int themeType) {
            this.themeType = themeType;
        }
    }

    /**
     * One gift entry holding prices, stock counts, tips and flags, together with two sets of int
     * code constants.
     */
    public static class ItemListBean implements Serializable {
        /**
         * couponPrice : 0
         * coverUrl : string
         * emptyTips : string
         * firstLessonId : 0
         * hasRemind : true
         * intro : string
         * itemId : 0
         * itemType : 0
         * originalPrice : 0
         * received : true
         * remainQuantity : 0
         * studyTips : string
         * title : string
         * totalQuantity : 0
         */
        public static final int TYPE_PUBLIC_GROUP = 1; // 公共群
        /**
         * The TYPE_ codes run from 1 to 4 and the ITEM_TYPE_ codes below reuse 1 to 4. So a bare 2
         * means TYPE_PROGRAM in one set and ITEM_TYPE_ALREADY_SALE in the other, and nothing in
         * this class says which set an itemType value belongs to.
         */
        public static final int TYPE_PROGRAM = 2;      // 正常节目单
        public static final int TYPE_SUBJECT  = 3;     // 圆桌
        public static final int TYPE_CHARGE_GROUP = 4; // 付费群
        public static final int ITEM_TYPE_SALE = 1;          // 限时福利
        public static final int ITEM_TYPE_ALREADY_SALE = 2;  // 已预约
        public static final int ITEM_TYPE_NOT_REMIND = 3;    // 暂不提醒
        public static final int ITEM_TYPE_REMIND = 4;        // 开课提醒

        /**
         * Both prices are doubles. The sample's 0 is held as 0.0, and any fractional amount is
         * kept as binary floating point rather than an exact decimal.
         */
        private double couponPrice;
        private String coverUrl;
        private String emptyTips;
        /**
         * firstLessonId and itemId are longs. A sample value of 0 cannot be told apart from a
         * field that was never set.
         */
        private long firstLessonId;
        private boolean hasRemind;
        private String intro;
        private long itemId;
        private int itemType;
        /**
         * isAnim is the only field with no key in the sample JSON above. Its accessors are isAnim
         * and setAnim, so bean-style naming treats the property as anim.
         */
        private boolean isAnim;
        private double originalPrice;

        private boolean received;
        /**
         * remainQuantity and totalQuantity are independent ints, and nothing here keeps the
         * remaining count at or below the total.
         */
        private int remainQuantity;
        private String studyTips;
        private String title;
        private int totalQuantity;

        public long getFirstLessonId() {
            return firstLessonId;
        }

        public void setFirstLessonId(long firstLessonId) {
            this.firstLessonId = firstLessonId;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getEmptyTips() {
            return emptyTips;
        }

        public void setEmptyTips(String emptyTips) {
            this.emptyTips = emptyTips;
        }

        /**
         * The getter is named isHasRemind because the boolean field itself is hasRemind.
         */
        public boolean isHasRemind() {
            return hasRemind;
        }

        public void setHasRemind(boolean hasRemind) {
            this.hasRemind = hasRemind;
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

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public boolean isReceived() {
            return received;
        }

        public void setReceived(boolean received) {
            this.received = received;
        }

        public int getRemainQuantity() {
            return remainQuantity;
        }

        public void setRemainQuantity(int remainQuantity) {
            this.remainQuantity = remainQuantity;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(int totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public String getStudyTips() {
            return studyTips;
        }

        public void setStudyTips(String studyTips) {
            this.studyTips = studyTips;
        }

        public boolean isAnim() {
            return isAnim;
        }

        public void setAnim(boolean anim) {
            isAnim = anim;
        }
    }
}
