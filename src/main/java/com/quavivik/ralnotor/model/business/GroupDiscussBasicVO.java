package com.quavivik.ralnotor.model.business;

/**
 * One row of the discussion group list: a group or discussion with its name, creation time, kind
 * (domain and group type), avatar and whether it is a paid group.
 */
public class GroupDiscussBasicVO {
    private long groupDiscussId;
    private String groupDiscussName;
    private long groupDiscussCreateTime;
    private int subjectDomian;
    private int groupType;
    private String groupAvatarUrl;
    private int charge;

    public long getGroupDiscussId() {
        return groupDiscussId;
    }

    public void setGroupDiscussId(long groupDiscussId) {
        this.groupDiscussId = groupDiscussId;
    }

    public String getGroupDiscussName() {
        return groupDiscussName;
    }

    public void setGroupDiscussName(String groupDiscussName) {
        this.groupDiscussName = groupDiscussName;
    }

    public long getGroupDiscussCreateTime() {
        return groupDiscussCreateTime;
    }

    public void setGroupDiscussCreateTime(long groupDiscussCreateTime) {
        this.groupDiscussCreateTime = groupDiscussCreateTime;
    }

    public int getSubjectDomian() {
        return subjectDomian;
    }

    public void setSubjectDomian(int subjectDomian) {
        this.subjectDomian = subjectDomian;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupAvatarUrl() {
        return groupAvatarUrl;
    }

    public void setGroupAvatarUrl(String groupAvatarUrl) {
        this.groupAvatarUrl = groupAvatarUrl;
    }

    /** 1 for a paid group. */
    public int isCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }
}
