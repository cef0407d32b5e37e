package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import app.core.OperatorResult;

/**
 * A courseware (ppt) change in a live class: what happened, the page and the animation message.
 */
public class TGroupPptNotify {

    /** What happened to the courseware. */
    public enum NotifyType {
        START, STOP, PAUSE, RESUME, RESPONSE, TURN_PAGE, ANIM_MSG
    }

    private NotifyType notifyType;
    private int page;
    private OperatorResult animMsgVo;
    private int groupId;
    private DemonstrateVo demonstrateInfo;

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public DemonstrateVo getDemonstrateInfo() {
        return demonstrateInfo;
    }

    public void setDemonstrateInfo(DemonstrateVo demonstrateInfo) {
        this.demonstrateInfo = demonstrateInfo;
    }

    public OperatorResult getAnimMsgVo() {
        return animMsgVo;
    }

    public void setAnimMsgVo(OperatorResult animMsgVo) {
        this.animMsgVo = animMsgVo;
    }
}
