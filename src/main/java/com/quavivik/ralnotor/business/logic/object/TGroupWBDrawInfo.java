package com.quavivik.ralnotor.business.logic.object;

/**
 * An element drawn on a whiteboard of a live class.
 */
public class TGroupWBDrawInfo {
    private String content;
    private int groupId;
    private int wbId;
    private int elementId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getWbId() {
        return wbId;
    }

    public void setWbId(int wbId) {
        this.wbId = wbId;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
