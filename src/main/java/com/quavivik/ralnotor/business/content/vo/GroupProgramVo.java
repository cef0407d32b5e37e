package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The programmes of a group and how many there are.
 */
public class GroupProgramVo implements Serializable {
    private int total;
    private List<GroupProgramItemVo> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<GroupProgramItemVo> getData() {
        return data;
    }

    public void setData(List<GroupProgramItemVo> data) {
        this.data = data;
    }
}
