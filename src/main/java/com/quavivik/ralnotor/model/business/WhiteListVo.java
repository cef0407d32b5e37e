package com.quavivik.ralnotor.model.business;

/**
 * Whether the white list is switched on and whether the user is on it.
 */
public class WhiteListVo {
    private boolean switchStatus;
    private boolean inWhitelist;

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isInWhitelist() {
        return inWhitelist;
    }

    public void setInWhitelist(boolean inWhitelist) {
        this.inWhitelist = inWhitelist;
    }
}
