package com.quavivik.share.model;

import java.io.Serializable;

/**
 * What one share sends: title, description, link, image and optional media, plus the caller's
 * tag handed back with the result.
 */
public class ShareModel implements Serializable {

    public String shareTitle;

    public String description;

    public String link;

    public String imageUrl;

    public BaseShareMedia shareMedia;

    public Object mTag;
}
