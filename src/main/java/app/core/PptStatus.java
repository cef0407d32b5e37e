/*
 * Describes a user's presentation state: the nested PptInfo plus role, group, user and current
 * page numbers, all mapped by Gson.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class PptStatus {
    /**
     * ppt详细信息
     */
    @SerializedName("ppt")
    private PptInfo ppt;
    /**
     * 角色
     */
    @SerializedName("role")
    private int role;
    /**
     * 用户所在组id
     */
    @SerializedName("groupId")
    private int groupId;
    /**
     * 用户id
     */
    @SerializedName("userId")
    private int userId;
    /**
     * 当前页码
     */
    @SerializedName("currentPageNo")
    private int currentPageNo;

    /**
     * Null when the JSON has no ppt object.
     */
    public PptInfo getPpt() {
        return ppt;
    }

    public void setPpt(PptInfo ppt) {
        this.ppt = ppt;
    }

    /**
     * role is a bare int whose values are not defined here; an absent key reads as 0.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Like the other ints, currentPageNo is 0 when missing, which cannot be told apart from an
     * actual 0.
     */
    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }
}
