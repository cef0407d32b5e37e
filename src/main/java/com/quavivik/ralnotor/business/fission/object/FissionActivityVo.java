package com.quavivik.ralnotor.business.fission.object;

import java.io.Serializable;

/**
 * A fission activity as the server returns it on creating or editing: its id and the URL its
 * invitation QR code points at.
 */
public class FissionActivityVo implements Serializable {
    private int activityId;
    private String url;

    public int getActivityId() {
        return activityId;
    }

    public String getUrl() {
        return url;
    }
}
