package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/** A video that the user reserved (reversed) or stopped reserving. */
public class ProgramReverseNtfVo implements Serializable {

    private long programId;
    private boolean reversed;

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
