package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * A member of a group in the member list: who, in which role and state, and whether active.
 */
public class TGroupUserListItemVo implements Serializable {
    private int userId;
    private int identity;
    private String title;
    private int status;
    private int activity;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }
}
