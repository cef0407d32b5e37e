package com.quavivik.share.model;

/**
 * Audio attached to a share.
 */
public class AudioShareMedia extends BaseShareMedia {
}
