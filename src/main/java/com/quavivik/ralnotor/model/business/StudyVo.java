package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class StudyVo implements Serializable {
    private boolean disturb;
    private String studyAvatar;
    private long studyId;
    private String studyName;
    private int studyType;
    private String pinyin;

    public boolean isDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb != 0;
    }

    public String getStudyAvatar() {
        return studyAvatar;
    }

    public void setStudyAvatar(String studyAvatar) {
        this.studyAvatar = studyAvatar;
    }

    public long getStudyId() {
        return studyId;
    }

    public void setStudyId(long studyId) {
        this.studyId = studyId;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public int getStudyType() {
        return studyType;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }

    /** The study account's name in pinyin, for sorting the list by name. */
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
