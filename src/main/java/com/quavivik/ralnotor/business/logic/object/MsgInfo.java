/*
 * Holds per-conversation counters: an id, an unread count, the last message id, the last read id
 * and an at-message type. Each has a plain getter and setter that stores what it is given.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;


/**
 * 消息信息
 */
@Keep
public class MsgInfo {
    /**
     * These are the values meant for atMsgType. 0 is also the default of an unset int, so a fresh
     * MsgInfo reads as AT_MSG_TYPE_NO. The setter does not limit the value to these three.
     */
    public static final int AT_MSG_TYPE_NO = 0;
    public static final int AT_MSG_TYPE_ME = 1;
    public static final int AT_MSG_TYPE_ALL = 2;

    private int id;
    private int unreadNum;

    /**
     * lastMsgId and lastReadMsg are stored independently, and unreadNum is not derived from them,
     * so callers keep the three consistent.
     */
    private int lastMsgId;
    private int lastReadMsg;

    private int atMsgType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(int lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getLastReadMsg() {
        return lastReadMsg;
    }

    public void setLastReadMsg(int lastReadMsg) {
        this.lastReadMsg = lastReadMsg;
    }

    public int getAtMsgType() {
        return atMsgType;
    }

    public void setAtMsgType(int atMsgType) {
        this.atMsgType = atMsgType;
    }
}
