package com.quavivik.ralnotor.business.tgroup.reward.object;

/**
 * How many of one prop a live class received: the count and the prop's picture.
 */
public class PropsStatisticsVo {
    private int propCnt;
    private String propLogo;

    public int getPropCnt() {
        return propCnt;
    }

    public void setPropCnt(int propCnt) {
        this.propCnt = propCnt;
    }

    public String getPropLogo() {
        return propLogo;
    }

    public void setPropLogo(String propLogo) {
        this.propLogo = propLogo;
    }
}
