package com.quavivik.journalbi.journal.model.upload;

/**
 * A custom event record.
 */
public class BIEventData extends BIBaseUploadData {

    private String sessionID;
    private String activity;
    private String eventID;
    private String eventType;
    private String label;
    private String eventTriggerCount;
    private Object eventJson;
    private Object extJson;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEventTriggerCount() {
        return eventTriggerCount;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        this.eventTriggerCount = eventTriggerCount;
    }

    public Object getEventJson() {
        return eventJson;
    }

    public void setEventJson(Object eventJson) {
        this.eventJson = eventJson;
    }

    public Object getExtJson() {
        return extJson;
    }

    public void setExtJson(Object extJson) {
        this.extJson = extJson;
    }
}
