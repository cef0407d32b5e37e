package com.quavivik.ralnotor.group.space.model;

import java.io.Serializable;

/**
 * A row of a homework detail list: its kind and what it shows.
 */
public class HMItemVO implements Serializable {
    private int type;
    private Object data;

    public HMItemVO(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
