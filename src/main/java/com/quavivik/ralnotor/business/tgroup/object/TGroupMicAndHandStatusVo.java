package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The mic and hand-up settings of a live class as the own user sees them: the mic mode and time
 * limit, the rights to raise a hand or take the mic, the own identity and the button states.
 */
public class TGroupMicAndHandStatusVo {
    private int curMode;
    private int curLimitedTime;
    private boolean canHand;
    private boolean canMic;
    private int identity;
    private boolean myselfManager;
    private boolean initTime;
    private int curHandOrMicStatus;
    private int curMicStatus;

    public int getCurMode() {
        return curMode;
    }

    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }

    public int getCurLimitedTime() {
        return curLimitedTime;
    }

    public void setCurLimitedTime(int curLimitedTime) {
        this.curLimitedTime = curLimitedTime;
    }

    public boolean canHand() {
        return canHand;
    }

    public void setCanHand(boolean canHand) {
        this.canHand = canHand;
    }

    public boolean canMic() {
        return canMic;
    }

    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public boolean isMyselfManager() {
        return myselfManager;
    }

    public void setMyselfManager(boolean myselfManager) {
        this.myselfManager = myselfManager;
    }

    public boolean isInitTime() {
        return initTime;
    }

    public void setInitTime(boolean initTime) {
        this.initTime = initTime;
    }

    public int getCurHandOrMicStatus() {
        return curHandOrMicStatus;
    }

    public void setCurHandOrMicStatus(int curHandOrMicStatus) {
        this.curHandOrMicStatus = curHandOrMicStatus;
    }

    public int getCurMicStatus() {
        return curMicStatus;
    }

    public void setCurMicStatus(int curMicStatus) {
        this.curMicStatus = curMicStatus;
    }
}
