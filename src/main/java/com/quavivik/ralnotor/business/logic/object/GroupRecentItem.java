/*
 * Maps one JSON object with keys id and time onto an int group id and a long time through Gson's
 * @SerializedName. @Expose keeps both fields included when Gson serializes only exposed fields.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


@Keep
public class GroupRecentItem {
    @Expose
    @SerializedName("id")
    private int groupId;
    @Expose
    @SerializedName("time")
    private long recentTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getRecentTime() {
        return recentTime;
    }

    public void setRecentTime(long recentTime) {
        this.recentTime = recentTime;
    }


}
