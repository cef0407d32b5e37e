package com.quavivik.share.model;

/**
 * Video attached to a share.
 */
public class VideoShareMedia extends BaseShareMedia {
}
