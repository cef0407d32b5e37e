package com.quavivik.ralnotor.model.content;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of a programme: its id and the lessons in it, in order.
 */
public class ContentUnitListVo implements Serializable {
    private int unitId;
    private List<Long> contentIdList;
    private List<Integer> contentIndex;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public List<Long> getContentIdList() {
        return contentIdList;
    }

    public void setContentIdList(List<Long> contentIdList) {
        this.contentIdList = contentIdList;
    }

    public List<Integer> getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(List<Integer> contentIndex) {
        this.contentIndex = contentIndex;
    }
}
