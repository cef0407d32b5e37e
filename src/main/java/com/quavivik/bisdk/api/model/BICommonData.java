/*
 * Holds the device, app and session fields shared by reports as a Serializable bean whose getters
 * and setters store values unchanged. Gson reads and writes each field under the short name in its
 * @SerializedName annotation, so the JSON keys stay the same if the Java fields are renamed, while
 * editing an annotation changes the wire format.
 */
package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BICommonData implements Serializable {
    /**
     * Keys run c0 to c9 and then ca and cb; each must stay unique within the class, because Gson
     * rejects a class that declares two fields under the same serialized name.
     */
    @SerializedName("c0")
    private String mAppKey;

    @SerializedName("c1")
    private String mOSVersion;

    @SerializedName("c2")
    private String mDeviceID;

    @SerializedName("c3")
    private String mResolution;

    @SerializedName("c4")
    private String mDeviceName;

    @SerializedName("c5")
    private String mVersion;

    @SerializedName("c6")
    private String mNetwork;

    @SerializedName("c7")
    private String mUserID;

    /**
     * mTime is a String while mTimestamp below is a primitive long, so the timestamp defaults to
     * zero and Gson always writes it, whereas a null String field is left out under Gson's default
     * settings.
     */
    @SerializedName("c8")
    private String mTime;

    @SerializedName("c9")
    private String mMCCMNC;

    @SerializedName("ca")
    private String mChannel;

    @SerializedName("cb")
    private long mTimestamp;

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public void setOSVersion(String OSVersion) {
        mOSVersion = OSVersion;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getMCCMNC() {
        return mMCCMNC;
    }

    public void setMCCMNC(String MCCMNC) {
        mMCCMNC = MCCMNC;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
