package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;
import java.io.Serializable;

public class TGroupVideoNotify implements Serializable {
    public enum NotifyType {
        VIDEO_ON, VIDEO_OFF, VIDEO_RESET
    }

    private TGroupMediaUserVo operator;
    private TGroupMediaUserVo userVo;
    private TGroupVideoListVo videoListVo;
    private NotifyType notifyType;

    public TGroupMediaUserVo getOperator() {
        return operator;
    }

    public void setOperator(TGroupMediaUserVo operator) {
        this.operator = operator;
    }

    public TGroupMediaUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupMediaUserVo userVo) {
        this.userVo = userVo;
    }

    public TGroupVideoListVo getVideoListVo() {
        return videoListVo;
    }

    public void setVideoListVo(TGroupVideoListVo videoListVo) {
        this.videoListVo = videoListVo;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }
}
