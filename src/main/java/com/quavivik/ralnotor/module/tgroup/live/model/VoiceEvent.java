/*
 * Codes for voice recording, upload, download and playback events, split into UI-level codes 1 to
 * 11 and engine-level codes offset by BASE. The optional data object comes in through the
 * two-argument constructor, and presenters cast it according to the code: a VoiceResourceInfo for
 * EVENT_UI_CACHE_FOUND and a ChatEvent for EVENT_UI_BI.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class VoiceEvent extends Event {

    /**
     * These small UI codes repeat numbers used by other event classes, such as 4 in LiveEvent, so
     * handlers check instanceof VoiceEvent before switching on the code.
     */
    public static final int EVENT_UI_RECORD = 1;
    public static final int EVENT_UI_CANCELED = 2;
    public static final int EVENT_UI_FINISHED = 3;
    public static final int EVENT_UI_SWITCH_RECORDED = 4;
    public static final int EVENT_UI_PLAYED = 5;
    public static final int EVENT_UI_VOICE_UPLOADED = 6;
    public static final int EVENT_UI_DOWNLOADED_HEAD = 7;
    public static final int EVENT_UI_CACHE_FOUND = 8;
    public static final int EVENT_UI_BI = 9;
    public static final int EVENT_UI_DOWNLOADED_FOOT = 10;
    public static final int EVENT_UI_DOWNLOADED_PRIORITY = 11;

    /**
     * The offset of 65536 keeps engine codes clear of the UI codes 1 to 11; EVENT_RECORDING, for
     * example, is 65537.
     */
    private static final int BASE = 65536;

    public static final int EVENT_RECORDING = BASE + 1;
    public static final int EVENT_CANCELING = BASE + 2;
    public static final int EVENT_AMPLITUDE = BASE + 3;
    public static final int EVENT_RECORD_START = BASE + 4;
    /**
     * Values do not follow declaration order (this one is BASE + 8 while EVENT_VOICE_SENDED is
     * BASE + 9), yet no two codes in this class share a value.
     */
    public static final int EVENT_RECORD_STOP = BASE + 8;
    public static final int EVENT_VOICE_UPLOAD_SUCCESS = BASE + 6;
    public static final int EVENT_VOICE_UPLOAD_FAIL = BASE + 7;
    public static final int EVENT_VOICE_DOWNLOAD = BASE + 10;
    public static final int EVENT_VOICE_SENDED = BASE + 9;
    public static final int EVENT_PLAY_COMPLETE = BASE + 11;
    public static final int EVENT_PLAY_ERROR = BASE + 12;
    public static final int EVENT_PLAY_FILE_NOT_EXIT = BASE + 13;
    public static final int EVENT_PLAY_START = BASE + 14;
    public static final int EVENT_PLAY_STOP = BASE + 15;

    public static final int EVENT_DOWNLOAD_SUCCESS = BASE + 16;
    public static final int EVENT_DOWNLOAD_FAIL = BASE + 17;

    public static final int EVENT_NEAR_HEAD_PHONE = BASE + 18;
    public static final int EVENT_FAR_HEAD_PHONE = BASE + 19;

    public static final int EVENT_LAST_TEN_SECOND = BASE + 20;
    public static final int EVENT_RECORD_FAILED = BASE + 21;
    public static final int EVENT_RECORD_MIN_LIMIT = BASE + 22;
    public static final int EVENT_RECORD_FORCE_STOP = BASE + 23;
    public static final int EVENT_RECORD_CANCEL = BASE + 24;
    public static final int EVENT_FIRST_SECOND = BASE + 25;

    public static final int EVENT_VOLUME_LOW = BASE + 26;
    public static final int EVENT_VOLUME_ADJUST = BASE + 27;

    public static final int EVENT_FORCE_CANCEL = BASE + 28;
    public static final int EVENT_AUDIO_MODE_CHANGE = BASE + 29;
    public static final int EVENT_FORCE_CANCEL_RECORD_TOAST = BASE + 30;

    public static final int EVENT_LIVE_FORCE_CANCEL = BASE + 31;

    public VoiceEvent(int code) {
        super(code);
    }

    /**
     * The data must match the type that the handler for this code casts it to.
     */
    public VoiceEvent(int code, Object data) {
        super(code, data);
    }
}
