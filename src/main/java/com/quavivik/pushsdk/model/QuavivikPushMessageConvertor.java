package com.quavivik.pushsdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a push message from what a push channel delivers: its title, its message text and its
 * extras, a JSON object with the message's other fields under the names that toString writes.
 */
public class QuavivikPushMessageConvertor {

    /**
     * Extras that are missing or no JSON leave the other fields at their defaults.
     */
    public QuavivikPushMessage convert(String title, String message, String extras) {
        QuavivikPushMessage msg = new QuavivikPushMessage();
        msg.setTitle(title);
        msg.setContent(message);
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                if (json.has("title")) {
                    msg.setTitle(json.optString("title"));
                }
                if (json.has("content")) {
                    msg.setContent(json.optString("content"));
                }
                msg.setAction(json.optString("action", ""));
                msg.setWebUrl(json.optString("webUrl", null));
                msg.setVersionCode(json.optString("versionCode", "0"));
                msg.setTrack(json.optString("track", null));
                msg.setMode(json.optInt("mode", 0));
                msg.setFlags(json.optInt("flags", QuavivikPushMessage.Flags.DEFAULT_SOUND_VIBRATE));
                msg.setAudio(json.optString("audio", null));
                msg.setIcon(json.optString("icon", null));
                msg.setImage(json.optString("image", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
