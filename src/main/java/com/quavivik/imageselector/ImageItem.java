package com.quavivik.imageselector;

import java.io.Serializable;

/**
 * One picture on the device that can be picked: the path of the picture and, where the media
 * store has one, of its thumbnail.
 */
public class ImageItem implements Serializable {

    public String originPath;

    public String thumbnailPath;
}
