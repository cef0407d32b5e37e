/*
 * Abstract callback set: four events each pass an int sequence number and one info value, while
 * onPowerUpdate passes only an int.
 */
package com.ralnotor.module.group;

public abstract class GroupOpenObserver {
    public abstract void onOpen(int mSeq, GroupOpenInfo info);

    public abstract void onBaseInfo(int mSeq, GroupInfo info);

    public abstract void onMyselfInfo(int mSeq, GroupSelfInfo info);

    public abstract void onActivitySimpleInfo(int mSeq, ActivitySimpleInfo info);

    public abstract void onPowerUpdate(int power);
}
