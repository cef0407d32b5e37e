/*
 * Maps a JSON object with keys operate_type, userid and speak_type onto three ints through Gson,
 * and defines Operate to turn an int into a named operation.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


@Keep
public class SpeakChangeNotify {
    @Expose
    @SerializedName("operate_type")
    private int operateType;

    @Expose
    @SerializedName("userid")
    private int userId;

    @Expose
    @SerializedName("speak_type")
    private int speakType;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getSpeakType() {
        return speakType;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public static enum Operate {
        unknown,
        open,
        close;

        /**
         * Overloads the enum's built-in valueOf(String). It maps 1 to open, 2 to close and every
         * other value to unknown, so 0, 3 and -1 all give unknown and the method never returns
         * null.
         */
        public static Operate valueOf(int v) {
            switch (v) {
                case 1:
                    return open;
                case 2:
                    return close;
                default:
                    return unknown;

            }
        }
    }
}
