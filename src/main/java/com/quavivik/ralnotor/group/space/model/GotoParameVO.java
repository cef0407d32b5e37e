package com.quavivik.ralnotor.group.space.model;

import java.io.Serializable;

/**
 * What a tapped row of a post detail carries: its kind, its index or the object to open.
 */
public class GotoParameVO implements Serializable {
    private int type;
    private int index;
    private boolean postion;
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPostion() {
        return postion;
    }

    public void setPostion(boolean postion) {
        this.postion = postion;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
