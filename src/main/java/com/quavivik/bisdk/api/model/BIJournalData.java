/*
 * Carries one journal entry as a mutable bean implementing BaseJournalData: an action, log type,
 * event identifiers and labels, timing, error details, two extra-data maps and an optional upload
 * file. Nothing is validated or computed here. Each setter stores its argument unchanged, except
 * the Activity overload of setActivityName, which stores the activity's class name. Count and
 * duration are boxed and stay null until set, while the timestamp is a primitive that defaults to
 * zero.
 */
package com.quavivik.bisdk.api.model;

import android.app.Activity;

import com.quavivik.basejournal.models.BaseJournalData;

import java.io.File;

/**
 * 数据实体类
 */
public class BIJournalData implements BaseJournalData {
    /**
     * Action
     */
    private BIAction mBIAction;

    /**
     * 事件ID
     */
    private String mEventID;

    /**
     * 额外数据
     */
    private BIExtraData mExtraData;

    /**
     * 当前的页面
     */
    private String mActivityName;

    /**
     * 日志类型
     */
    private BILogType mLogType;

    /**
     * 事件类型
     */
    private String mEventType;

    /**
     * 时间戳
     */
    private long mTimeStamp;

    /**
     * 堆栈信息
     */
    private String mStacktrace;

    /**
     * label信息
     */
    private String mEventLabel;

    /**
     * 事件触发次数
     */
    private String mEventTriggerCount;

    /**
     * 事件额外数据
     */
    private BIExtraData mEventData;

    /**
     * 错误项目类型
     */
    private String mErrorProjectType;

    /**
     * 上传文件所处的位置
     */
    private File mUploadFile;

    /**
     * 次数
     */
    private Long mCount;

    /**
     * 持续时间
     */
    private Long mDuration;

    public File getUploadFile() {
        return mUploadFile;
    }

    public void setUploadFile(File uploadFile) {
        mUploadFile = uploadFile;
    }

    public BIAction getBIAction() {
        return mBIAction;
    }

    public void setBIAction(BIAction BIAction) {
        mBIAction = BIAction;
    }

    public String getEventID() {
        return mEventID;
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    /**
     * Stores Activity.getLocalClassName(), the class name relative to the application package;
     * activity must be non-null. The String overload below writes the same field, so the later
     * call wins.
     */
    public void setActivityName(Activity activity) {
        mActivityName = activity.getLocalClassName();
    }

    public String getActivityName() {
        return mActivityName;
    }

    public Long getCount() {
        return mCount;
    }

    public void setCount(Long count) {
        mCount = count;
    }

    public Long getDuration() {
        return mDuration;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public BIExtraData getExtraData() {
        return mExtraData;
    }

    public void setExtraData(BIExtraData extraData) {
        mExtraData = extraData;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public BILogType getLogType() {
        return mLogType;
    }

    public void setLogType(BILogType logType) {
        mLogType = logType;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public String getStacktrace() {
        return mStacktrace;
    }

    public void setStacktrace(String stacktrace) {
        mStacktrace = stacktrace;
    }

    public String getEventLabel() {
        return mEventLabel;
    }

    public void setEventLabel(String eventLabel) {
        mEventLabel = eventLabel;
    }

    /**
     * The trigger count is kept as a String, separate from the numeric mCount field.
     */
    public String getEventTriggerCount() {
        return mEventTriggerCount;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        mEventTriggerCount = eventTriggerCount;
    }

    public BIExtraData getEventData() {
        return mEventData;
    }

    public void setEventData(BIExtraData eventData) {
        mEventData = eventData;
    }

    public String getErrorProjectType() {
        return mErrorProjectType;
    }

    public void setErrorProjectType(String errorProjectType) {
        mErrorProjectType = errorProjectType;
    }

    /**
     * Prints only the event ID and type, so entries that differ only in other fields print the
     * same text; a null field prints as "null".
     */
    @Override
    public String toString() {
        return String.format("eventID: %s,eventType: %s", mEventID, mEventType);
    }
}
