/*
 * Immutable value of eight final fields set once by the constructor and read through getters:
 * group and message ids, a day count, a name, three long figures and a user record.
 */
package com.ralnotor.module.group;

public final class LiveStoppedInfo {
    /** groupId */
    final int groupId;
    /** messageId */
    final long msgId;
    /** 回看可用天数 */
    final int availableDay;
    final String liveName;
    final long liveTime;
    final long liveNumber;
    final long liveFlower;
    final UserInfo theOperator;

    /**
     * No argument is checked, so liveName and theOperator may be null and the numbers may hold any
     * value, negative included.
     */
    public LiveStoppedInfo(int groupId, long msgId, int availableDay, String liveName, long liveTime, long liveNumber, long liveFlower, UserInfo theOperator) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.availableDay = availableDay;
        this.liveName = liveName;
        this.liveTime = liveTime;
        this.liveNumber = liveNumber;
        this.liveFlower = liveFlower;
        this.theOperator = theOperator;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getAvailableDay() {
        return availableDay;
    }

    public String getLiveName() {
        return liveName;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public long getLiveNumber() {
        return liveNumber;
    }

    public long getLiveFlower() {
        return liveFlower;
    }

    public UserInfo getTheOperator() {
        return theOperator;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, and liveName is not quoted, so a name containing a
        // comma reads like a field separator and a null name prints as null.
        return "LiveStoppedInfo{" +
                "groupId=" + groupId +
                "," + "msgId=" + msgId +
                "," + "availableDay=" + availableDay +
                "," + "liveName=" + liveName +
                "," + "liveTime=" + liveTime +
                "," + "liveNumber=" + liveNumber +
                "," + "liveFlower=" + liveFlower +
                "," + "theOperator=" + theOperator +
        "}";
    }
}
