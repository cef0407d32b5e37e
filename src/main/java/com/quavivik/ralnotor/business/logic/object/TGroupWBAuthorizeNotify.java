package com.quavivik.ralnotor.business.logic.object;

import java.util.List;

/**
 * Who may draw on the whiteboard changed: the users concerned, who changed it and the identity it gives.
 */
public class TGroupWBAuthorizeNotify {
    private List list;
    private int operatorId;
    private int userID;
    private int identity;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
