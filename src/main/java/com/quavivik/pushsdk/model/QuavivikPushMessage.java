package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message as the SDK hands it on: what the notification shows (title, content, icon,
 * image, sound), what opening it does (action, web URL), how it is shown (mode, flags), the app
 * versions it is for, and its track id. toString gives it as a JSON object, the form the push
 * analytics carry.
 */
public class QuavivikPushMessage implements Parcelable {

    /**
     * How the notification alerts.
     */
    public static class Flags {
        public static final int DEFAULT_MUTE = 0;
        public static final int DEFAULT_SOUND = 1;
        public static final int DEFAULT_VIBRATE = 2;
        public static final int DEFAULT_SOUND_VIBRATE = DEFAULT_SOUND | DEFAULT_VIBRATE;
    }

    private String title;
    private String content;
    private String action = "";
    private String webUrl;
    private String versionCode = "0";
    private String track;
    private int mode;
    private int flags = Flags.DEFAULT_SOUND_VIBRATE;
    private String audio;
    private String icon;
    private String image;

    public QuavivikPushMessage() {
    }

    protected QuavivikPushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        action = in.readString();
        webUrl = in.readString();
        versionCode = in.readString();
        track = in.readString();
        mode = in.readInt();
        flags = in.readInt();
        audio = in.readString();
        icon = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(webUrl);
        dest.writeString(versionCode);
        dest.writeString(track);
        dest.writeInt(mode);
        dest.writeInt(this.flags);
        dest.writeString(audio);
        dest.writeString(icon);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuavivikPushMessage> CREATOR = new Creator<QuavivikPushMessage>() {
        @Override
        public QuavivikPushMessage createFromParcel(Parcel in) {
            return new QuavivikPushMessage(in);
        }

        @Override
        public QuavivikPushMessage[] newArray(int size) {
            return new QuavivikPushMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action == null ? "" : action;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("action", action);
            json.put("webUrl", webUrl);
            json.put("versionCode", versionCode);
            json.put("track", track);
            json.put("mode", mode);
            json.put("flags", flags);
            json.put("audio", audio);
            json.put("icon", icon);
            json.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
