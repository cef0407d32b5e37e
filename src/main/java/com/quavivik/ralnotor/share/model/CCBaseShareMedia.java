/*
 * Converts share media in both directions between this module's CC classes and the share library's
 * classes. Each direction picks the audio, video or plain target type from the runtime type of the
 * input and copies url and duration unchanged. A null input gives null.
 */
package com.quavivik.ralnotor.share.model;

import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.BaseShareMedia;
import com.quavivik.share.model.VideoShareMedia;

import java.io.Serializable;

/**
 * 分享媒体类
 */
public class CCBaseShareMedia implements Serializable {

    /*
     * 媒体地址
     */
    public String url;

    /**
     * 媒体时长
     */
    public int duration = 1;

    /**
     * An audio input becomes AudioShareMedia, and a video input becomes VideoShareMedia. For
     * example, a CCVideoShareMedia with duration 30 becomes a VideoShareMedia with duration 30 and
     * the same url. Any other subclass falls back to a plain BaseShareMedia, so its subtype is
     * lost.
     */
    public static BaseShareMedia convert(CCBaseShareMedia media) {
        if (media == null) {
            return null;
        }
        BaseShareMedia result = null;
        if (media instanceof CCAudioShareMedia) {
            result = new AudioShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        } else if (media instanceof CCVideoShareMedia) {
            result = new VideoShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        } else {
            result = new BaseShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        }
        return result;
    }

    /**
     * Mirrors the conversion above, mapping library subclasses back to CCAudioShareMedia,
     * CCVideoShareMedia or CCBaseShareMedia.
     */
    public static CCBaseShareMedia convert(BaseShareMedia media) {
        if (media == null) {
            return null;
        }
        CCBaseShareMedia result = null;
        if (media instanceof AudioShareMedia) {
            result = new CCAudioShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        } else if (media instanceof VideoShareMedia) {
            result = new CCVideoShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        } else {
            result = new CCBaseShareMedia();
            result.url = media.url;
            result.duration = media.duration;
        }
        return result;
    }

}
