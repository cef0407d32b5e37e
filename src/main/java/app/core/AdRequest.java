/*
 * Holds the fields of one ad request as a plain bean, with each field bound by Gson's
 * SerializedName to a short JSON key. DspApi.requestAds either serializes it as the POST body on
 * the direct path or hands it to an AdBatchRequest on the batch path. Every member is a private
 * field with a plain getter and setter, with no validation and no defaults beyond Java's.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class AdRequest {

    /**
     * The wire keys are what the server sees, so renaming a field leaves the payload alone but
     * changing a key string changes it; the keys skip letters, for example b4 is followed by be.
     */
    @SerializedName("b1")
    private String requestId;

    /**
     * DspApi.fetchSplashCreatives sends the app key, placement id and screen size as parameters
     * b2, b3 and be, the same keys used here, so keep both places in step when changing them.
     */
    @SerializedName("b2")
    private String appKey;

    @SerializedName("b3")
    private String placementId;

    /**
     * Timestamps are longs that stay 0 until set; this class enforces no unit.
     */
    @SerializedName("b4")
    private long startTime;

    /**
     * Stored as text; the splash request fills the same key from BIResolution.toString().
     */
    @SerializedName("be")
    private String screenSize;

    @SerializedName("bf")
    private String adFormat;
    @SerializedName("bg")
    private String bgColor;
    @SerializedName("bh")
    private String creativeId;
    @SerializedName("bi")
    private String category;

    @SerializedName("bj")
    private String adJson;
    @SerializedName("bl")
    private String landingUrl;
    @SerializedName("bm")
    private String imageUrl;
    @SerializedName("bn")
    private String campaignName;
    /**
     * Prices are doubles that default to 0.0, so an unset bid and a bid of zero produce the same
     * value.
     */
    @SerializedName("bo")
    private double bidPrice;
    @SerializedName("bp")
    private double bidFloor;
    @SerializedName("bq")
    private String videoUrl;
    @SerializedName("br")
    private String brandName;
    @SerializedName("bs")
    private String impressionUrl;
    @SerializedName("bt")
    private long expireTime;
    @SerializedName("bw")
    private String title;
    @SerializedName("bx")
    private String extraInfo;

    /**
     * Getters return stored values as they are; String fields stay null until set.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAdJson() {
        return adJson;
    }

    public void setAdJson(String adJson) {
        this.adJson = adJson;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
