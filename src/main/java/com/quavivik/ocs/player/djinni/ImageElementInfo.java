package com.quavivik.ocs.player.djinni;

/**
 * An image element: its url, the link or page it opens, and whether it can be enlarged.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class ImageElementInfo {

    /*package*/ final String url;

    /*package*/ final String linkUrl;

    /*package*/ final String extendPageId;

    /*package*/ final boolean enlargeable;

    public ImageElementInfo(String url, String linkUrl, String extendPageId, boolean enlargeable) {
        this.url = url;
        this.linkUrl = linkUrl;
        this.extendPageId = extendPageId;
        this.enlargeable = enlargeable;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getExtendPageId() {
        return extendPageId;
    }

    public boolean getEnlargeable() {
        return enlargeable;
    }
}
