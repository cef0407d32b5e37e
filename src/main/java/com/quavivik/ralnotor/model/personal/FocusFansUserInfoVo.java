package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

/**
 * A user in a follow or fans list: ids and names, the follow relation to the current user and,
 * when picking members, whether the row is selected, free or not selectable.
 */
public class FocusFansUserInfoVo implements Serializable {

    /** State of the row in a picking list. */
    public enum FansType {
        UnSelect, Select, Disable
    }

    private int userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int relationState;
    private boolean groupMember;
    private int tag;
    private FansType fansType = FansType.UnSelect;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The follow relation between the current user and this user (2: they follow each other). */
    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public void setGroupMember(boolean groupMember) {
        this.groupMember = groupMember;
    }

    /** 1 marks the placeholder row after the last page. */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public FansType getFansType() {
        return fansType;
    }

    public void setFansType(FansType fansType) {
        this.fansType = fansType;
    }
}
