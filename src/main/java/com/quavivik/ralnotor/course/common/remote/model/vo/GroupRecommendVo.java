package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A group that a course recommends to its students, with the reason, and whether joining it is paid.
 */
public class GroupRecommendVo implements Serializable {
    private int groupId;
    private String groupName;
    private String avatar;
    private int isCharge;
    private int memberCount;
    private double price;
    private String recommendReason;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public double getPrice() {
        return price;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }
}
