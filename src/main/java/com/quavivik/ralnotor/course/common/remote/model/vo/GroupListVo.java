package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

import app.core.GroupInfo2;

/**
 * A page of a user's groups.
 */
public class GroupListVo implements Serializable {
    private List<GroupInfo2> items;
    private int total;

    public List<GroupInfo2> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
