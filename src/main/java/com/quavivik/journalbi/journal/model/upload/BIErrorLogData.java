package com.quavivik.journalbi.journal.model.upload;

/**
 * An error record with its stack trace.
 */
public class BIErrorLogData extends BIBaseUploadData {

    private String activityName;
    private String projectType;
    private String stacktrace;
    private Object extJson;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public Object getExtJson() {
        return extJson;
    }

    public void setExtJson(Object extJson) {
        this.extJson = extJson;
    }
}
