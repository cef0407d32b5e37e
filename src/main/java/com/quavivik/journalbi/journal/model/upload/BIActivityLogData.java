package com.quavivik.journalbi.journal.model.upload;

/**
 * A page record: which page was shown, from when to when.
 */
public class BIActivityLogData extends BIBaseUploadData {

    private String activityName;
    private String sessionID;
    private long startMillis;
    private long endMillis;
    private long duration;
    private Object extJson;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Object getExtJson() {
        return extJson;
    }

    public void setExtJson(Object extJson) {
        this.extJson = extJson;
    }
}
