package com.quavivik.ralnotor.group.ui.board.remote.data;

import java.io.Serializable;

/**
 * What is pinned on a group's board: its kind, the object and its title.
 */
public class BoardVo implements Serializable {
    private long id;
    private long groupId;
    private int type;
    private long objectId;
    private String title;
    private String contentName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
