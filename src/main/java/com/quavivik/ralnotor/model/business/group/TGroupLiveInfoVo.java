package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * The live class a group runs now: the id of its live content (the class that is rated once it is left).
 */
public class TGroupLiveInfoVo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
