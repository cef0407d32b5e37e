/*
 * Maps one JSON message onto its content, sender id, server message id, time and template type
 * through Gson keys. Every field carries @Expose, so all five are included even when Gson
 * serializes only exposed fields.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


@Keep
public class StudyMessage {
    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("from_id")
    private int fromId;

    /**
     * msg_id is held as a long, unlike the int server message id in AckMessage, so passing it
     * there needs a narrowing cast.
     */
    @Expose
    @SerializedName("msg_id")
    private long serverMsgId;

    /**
     * msg_time is read as a long, and the code applies no unit or conversion to it.
     */
    @Expose
    @SerializedName("msg_time")
    private long msgTime;

    /**
     * tpl_type is a plain int, and nothing here checks its value.
     */
    @Expose
    @SerializedName("tpl_type")
    private int tplType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getTplType() {
        return tplType;
    }

    public void setTplType(int tplType) {
        this.tplType = tplType;
    }
}
