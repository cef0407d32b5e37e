package com.quavivik.ralnotor.business.logic.object;

import java.util.List;

/**
 * Who may draw on the whiteboard of a live class: the authorized user id and the users listed with it.
 */
public class TGroupWBAuthorizedInfo {
    private int authorized;
    private List<TGroupUserInfo> list;

    public int getAuthorized() {
        return authorized;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public List<TGroupUserInfo> getList() {
        return list;
    }

    public void setList(List<TGroupUserInfo> list) {
        this.list = list;
    }
}
