package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

public class BelongProgrammeListDataVo implements Serializable {

    /** The programmes (series) that a video belongs to. */
    private List<ProgrammeItem2Vo> items;

    public List<ProgrammeItem2Vo> getItems() {
        return items;
    }
}
