package com.quavivik.ralnotor.share.model;

/**
 * Audio attached to a share.
 */
public class CCAudioShareMedia extends CCBaseShareMedia {
}
