package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;

/**
 * A live class was stopped: the group, who stopped it and whether its time was used up.
 */
public class TGroupStopLiveNotifyInfo {
    private long groupId;
    private int operatorId;
    private boolean useUpTimeStop;
    private TGroupStopLiveExtraInfo tGroupStopLiveExtraInfo;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public boolean isUseUpTimeStop() {
        return useUpTimeStop;
    }

    public void setUseUpTimeStop(boolean useUpTimeStop) {
        this.useUpTimeStop = useUpTimeStop;
    }

    public TGroupStopLiveExtraInfo getTGroupStopLiveExtraInfo() {
        return tGroupStopLiveExtraInfo;
    }

    public void setTGroupStopLiveExtraInfo(TGroupStopLiveExtraInfo tGroupStopLiveExtraInfo) {
        this.tGroupStopLiveExtraInfo = tGroupStopLiveExtraInfo;
    }
}
