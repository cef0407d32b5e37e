package com.quavivik.pushsdk.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the push server is told when a device's alias or tags were set: the device, the app, its
 * registration id, alias and tags, and a token made from the device and user. toString gives the
 * JSON body that is posted.
 */
public class AliasSetReport {

    public enum OsType {
        ANDROID("android");

        private final String value;

        OsType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String alias;
    private String appId;
    private String deviceId;
    private OsType osType;
    private String[] tags = new String[0];
    private String registerId;
    private String reportType;
    private String token;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsType(OsType osType) {
        this.osType = osType;
    }

    /** The tags as one text, split at the separator; empty text gives no tags. */
    public void setTags(String tags, String separator) {
        this.tags = TextUtils.isEmpty(tags) ? new String[0] : tags.split(separator);
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("alias", alias);
            json.put("appId", appId);
            json.put("deviceId", deviceId);
            json.put("osType", osType == null ? null : osType.getValue());
            JSONArray tagArray = new JSONArray();
            for (String tag : tags) {
                tagArray.put(tag);
            }
            json.put("tags", tagArray);
            json.put("registerId", registerId);
            json.put("reportType", reportType);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
