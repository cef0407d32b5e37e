/*
 * Holds one whiteboard add-element notification: an operation id, the board id and the element id,
 * plus the element body kept as an unparsed JSON string. Values pass through plain accessors with
 * no checks, so unset ints read 0 and the JSON reads null.
 */
package com.quavivik.ralnotor.business.tgroup.whiteboard.object;

import android.support.annotation.Keep;


/**
 * Description: 白板增加元素通知协议对象
 */
@Keep
public class WBAddElementNotifyVo {

    private int mOperateId;

    private int mWbId;

    private int mElementId;

    private String mDataJson;

    public int getOperateId() {
        return mOperateId;
    }

    public void setOperateId(int operateId) {
        this.mOperateId = operateId;
    }

    public int getWbId() {
        return mWbId;
    }

    public void setWbId(int wbId) {
        this.mWbId = wbId;
    }

    public int getElementId() {
        return mElementId;
    }

    public void setElementId(int elementId) {
        this.mElementId = elementId;
    }

    public String getDataJson() {
        return mDataJson;
    }

    public void setDataJson(String dataJson) {
        this.mDataJson = dataJson;
    }
}
