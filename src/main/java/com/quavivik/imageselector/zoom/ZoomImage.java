package com.quavivik.imageselector.zoom;

import java.io.Serializable;

/**
 * A picture of the zoom viewer: its address on the net, or the path of a file on the device.
 */
public class ZoomImage implements Serializable {
    private String url;

    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
