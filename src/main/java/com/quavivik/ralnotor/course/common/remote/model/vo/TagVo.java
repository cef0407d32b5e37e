package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A tag of micro-lessons; whether it is selected is kept on the client.
 */
public class TagVo implements Serializable {
    private long tagId;
    private String tagText;
    public boolean isSelect;

    public long getTagId() {
        return tagId;
    }

    public String getTagText() {
        return tagText;
    }
}
