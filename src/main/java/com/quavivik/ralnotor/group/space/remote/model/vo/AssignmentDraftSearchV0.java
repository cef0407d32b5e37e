package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;

/**
 * A homework from the library that can be imported.
 */
public class AssignmentDraftSearchV0 implements Serializable {
    private long id;
    private int type;
    private String title;
    private String simpleContent;
    private String createdTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
