package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;

/**
 * A whiteboard change in a live class: what happened, on which board, the element drawn and the pages.
 */
public class TGroupWBNotify {

    /** What happened on the whiteboard. */
    public enum NotifyType {
        START, STOP, PAUSE, RESUME, RESPONSE, ADD_PAGE, DEL_PAGE, TURN_PAGE, ADD_ELEMENT, DEL_ELEMENT, CLEAR_ELEMENT, UPDATE_LASER
    }

    private int groupId;
    private NotifyType notifyType;
    private int wbId;
    private int[] wbIds;
    private int turnToWBId;
    private int addAfterWbId;
    private WBElementVo wBElementVo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public int getWbId() {
        return wbId;
    }

    public void setWbId(int wbId) {
        this.wbId = wbId;
    }

    public int[] getWbIds() {
        return wbIds;
    }

    public void setWbIds(int[] wbIds) {
        this.wbIds = wbIds;
    }

    public int getTurnToWBId() {
        return turnToWBId;
    }

    public void setTurnToWBId(int turnToWBId) {
        this.turnToWBId = turnToWBId;
    }

    public int getAddAfterWbId() {
        return addAfterWbId;
    }

    public void setAddAfterWbId(int addAfterWbId) {
        this.addAfterWbId = addAfterWbId;
    }

    public WBElementVo getWBElementVo() {
        return wBElementVo;
    }

    public void setWBElementVo(WBElementVo wBElementVo) {
        this.wBElementVo = wBElementVo;
    }
}
