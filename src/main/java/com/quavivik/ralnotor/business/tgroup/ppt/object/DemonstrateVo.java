package com.quavivik.ralnotor.business.tgroup.ppt.object;

import java.io.Serializable;

public class DemonstrateVo implements Serializable {
    private int pptType;
    private PptVo pptVo;

    public int getPptType() {
        return pptType;
    }

    public void setPptType(int pptType) {
        this.pptType = pptType;
    }

    public PptVo getPptVo() {
        return pptVo;
    }

    public void setPptVo(PptVo pptVo) {
        this.pptVo = pptVo;
    }
}
