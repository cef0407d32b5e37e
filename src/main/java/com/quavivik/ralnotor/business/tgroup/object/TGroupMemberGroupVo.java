package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the member list, such as the members in class, with its title and count.
 */
public class TGroupMemberGroupVo implements Serializable {
    private long groupId;
    private int memberStatus;
    private String statusName;
    private int showMemberCount;
    private boolean isExpanded;
    private boolean userProtection;
    private List<TGroupMemberChildVo> list;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getShowMemberCount() {
        return showMemberCount;
    }

    public void setShowMemberCount(int showMemberCount) {
        this.showMemberCount = showMemberCount;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isUserProtection() {
        return userProtection;
    }

    public void setUserProtection(boolean userProtection) {
        this.userProtection = userProtection;
    }

    public List<TGroupMemberChildVo> getList() {
        return list;
    }

    public void setList(List<TGroupMemberChildVo> list) {
        this.list = list;
    }
}
