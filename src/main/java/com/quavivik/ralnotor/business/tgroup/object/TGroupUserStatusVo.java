package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The own user's place in the live class's mic and hand-up queues: status (1 hand up, 2 on mic,
 * -1 neither), position in the hand queue, and the sizes of both queues.
 */
public class TGroupUserStatusVo {
    private int curStatus;
    private int mePosition;
    private int handSize;
    private int micSize;

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }

    public int getMePosition() {
        return mePosition;
    }

    public void setMePosition(int mePosition) {
        this.mePosition = mePosition;
    }

    public int getHandSize() {
        return handSize;
    }

    public void setHandSize(int handSize) {
        this.handSize = handSize;
    }

    public int getMicSize() {
        return micSize;
    }

    public void setMicSize(int micSize) {
        this.micSize = micSize;
    }
}
