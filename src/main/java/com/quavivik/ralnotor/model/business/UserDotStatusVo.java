package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * The schedule red-dot state; the server sends showDot as the text "true" or "false".
 */
public class UserDotStatusVo implements Serializable {
    private String showDot;

    public String getShowDot() {
        return showDot;
    }

    public boolean isShowDot() {
        return "true".equals(showDot);
    }

    public void setShowDot(boolean showDot) {
        this.showDot = String.valueOf(showDot);
    }
}
