package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class PromoterUserLevelVo implements Serializable {
    private String displayName;
    private int level;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
