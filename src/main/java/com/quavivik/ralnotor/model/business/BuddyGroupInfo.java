package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A group that buddies are sorted into (stored in TB_BUDDY_GROUP), with its place in the group
 * list and whether it is the one picked on the group chooser.
 */
public class BuddyGroupInfo implements Serializable {
    private int groupId;
    private String name;
    private int order;
    private int groupType;
    private boolean selected;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
