package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class BuddyListInfo implements Serializable {
    private int buddyId;
    private int groupId;
    private String nickname;
    private int serVersion;
    private String serVersionFull;
    private long time;

    public int getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(int buddyId) {
        this.buddyId = buddyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSerVersion() {
        return serVersion;
    }

    public void setSerVersion(int serVersion) {
        this.serVersion = serVersion;
    }

    public String getSerVersionFull() {
        return serVersionFull;
    }

    public void setSerVersionFull(String serVersionFull) {
        this.serVersionFull = serVersionFull;
    }

    public void setSerVersionFull(int serVersionFull) {
        this.serVersionFull = String.valueOf(serVersionFull);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
