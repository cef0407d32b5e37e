package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

/**
 * One promoter level of a product's promotion as it is saved: the level, its commission ratio, whether all promoters
 * of the level promote it or only some, and the promoters added to or taken from that selection.
 */
public class PromotersLevelSendVo implements Serializable {
    private int level;
    private double ratio;
    private int promotersType;
    private List<Integer> includeUserIds;
    private List<Integer> excludeUserIds;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public int getPromotersType() {
        return promotersType;
    }

    public void setPromotersType(int promotersType) {
        this.promotersType = promotersType;
    }

    public List<Integer> getIncludeUserIds() {
        return includeUserIds;
    }

    public void setIncludeUserIds(List<Integer> includeUserIds) {
        this.includeUserIds = includeUserIds;
    }

    public List<Integer> getExcludeUserIds() {
        return excludeUserIds;
    }

    public void setExcludeUserIds(List<Integer> excludeUserIds) {
        this.excludeUserIds = excludeUserIds;
    }
}
