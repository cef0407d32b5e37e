package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The recent lessons of a programme.
 */
public class LatestProgramVo implements Serializable {
    private List<LatestProgramItemVo> items;

    public List<LatestProgramItemVo> getItems() {
        return items;
    }

    public void setItems(List<LatestProgramItemVo> items) {
        this.items = items;
    }
}
