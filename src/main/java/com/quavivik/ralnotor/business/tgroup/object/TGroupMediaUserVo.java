package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * A user whose video is shown in a live class: who, who started it and why, what kind of video and its state.
 */
public class TGroupMediaUserVo extends TGroupUserVo {
    private int operateId;
    private int reason;
    private ContentInfo.Type type;
    private int playStatus;
    private int relayVideoType;

    public TGroupMediaUserVo() {
    }

    public TGroupMediaUserVo(ContentInfo.Type type, int uid) {
        this.type = type;
        setUid(uid);
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public ContentInfo.Type getType() {
        return type;
    }

    public void setType(ContentInfo.Type type) {
        this.type = type;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getRelayVideoType() {
        return relayVideoType;
    }

    public void setRelayVideoType(int relayVideoType) {
        this.relayVideoType = relayVideoType;
    }
}
