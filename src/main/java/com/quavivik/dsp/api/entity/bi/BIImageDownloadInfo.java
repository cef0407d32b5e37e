package com.quavivik.dsp.api.entity.bi;

import java.io.Serializable;

/**
 * One splash image fetched ahead, as the image journal event lists it: whether it came, its size
 * in bytes and how long it took.
 */
public class BIImageDownloadInfo implements Serializable {

    private final boolean success;
    private final String size;
    private final String time;

    public BIImageDownloadInfo(boolean success, String size, String time) {
        this.success = success;
        this.size = size;
        this.time = time;
    }
}
