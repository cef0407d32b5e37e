package com.quavivik.ralnotor.share.model;

/**
 * Video attached to a share.
 */
public class CCVideoShareMedia extends CCBaseShareMedia {
}
