package com.quavivik.pushsdk.analytic.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Writes a push analytics record as the JSON text that is posted; URL-encoded when asked.
 */
public class PostInfoConvertor {

    public static String convert(PostInfo info, boolean urlEncode) {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", info.getAppkey());
            json.put("osVersion", info.getOsVersion());
            json.put("deviceId", info.getDeviceId());
            json.put("resolution", info.getResolution());
            json.put("deviceName", info.getDeviceName());
            json.put("appVersion", info.getAppVersion());
            json.put("network", info.getNetwork());
            json.put("userId", info.getUserId());
            json.put("time", info.getTime());
            json.put("mccmnc", info.getMccmnc());
            json.put("channel", info.getChannel());
            json.put("timestamp", info.getTimestamp());
            json.put("eventType", info.getEventType());
            json.put("eventId", info.getEventId());
            json.put("eventJson", info.getEventJson());
            json.put("label", info.getLabel());
            json.put("activity", info.getActivity());
            json.put("acc", info.getAcc());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!urlEncode) {
            return json.toString();
        }
        try {
            return URLEncoder.encode(json.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return json.toString();
        }
    }
}
