/*
 * Maps one JSON entry onto eight fields through Gson keys, and also supports standard Java
 * serialization. Most fields carry @Expose. The ones without it behave differently when Gson
 * handles only exposed fields.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


@Keep
public class StudyItemInfo implements Serializable{
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * The JSON key last_msg_id fills lastMsgIdIndex, and read_msg_id fills readMsgIdIndex, so the
     * Java names differ from the keys.
     */
    @Expose
    @SerializedName("last_msg_id")
    private int lastMsgIdIndex;

    @SerializedName("msg_cnt")
    private int msgCount;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("read_msg_id")
    private int readMsgIdIndex;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("head_url")
    private String headUrl;

    @SerializedName("isDisturb")
    private boolean isDisturb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastMsgIdIndex() {
        return lastMsgIdIndex;
    }

    public void setLastMsgIdIndex(int lastMsgIdIndex) {
        this.lastMsgIdIndex = lastMsgIdIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadMsgIdIndex() {
        return readMsgIdIndex;
    }

    public void setReadMsgIdIndex(int readMsgIdIndex) {
        this.readMsgIdIndex = readMsgIdIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isDisturb() {
        return isDisturb;
    }

    public void setDisturb(boolean disturb) {
        isDisturb = disturb;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
