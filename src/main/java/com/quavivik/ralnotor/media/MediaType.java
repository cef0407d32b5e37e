package com.quavivik.ralnotor.media;

/**
 * 视频流类型: the kind of video stream; its ordinal is what the native media engine receives.
 */
public enum MediaType {
    /** 摄像头视频流 */
    CAMERA,
    /** 屏幕共享视频流 */
    SCREEN
}
