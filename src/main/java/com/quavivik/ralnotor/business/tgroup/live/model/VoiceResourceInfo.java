package com.quavivik.ralnotor.business.tgroup.live.model;

/**
 * A voice clip of a chat or live class: the message it belongs to, its key on the server,
 * where it is cached, how long it lasts, and how far its download and its playing are.
 */
public class VoiceResourceInfo {

    /** How far the clip's download is. */
    public enum DOWNLOADSTATUS {
        Ing, Succ, Err
    }

    /** How far the clip's playing is. */
    public enum PLAYSTATUS {
        PLAYING, PLAY_STOP, PALY_COMPLETE, PALY_FAIL
    }

    public int id;
    public String key;
    public String cachePath;
    public long duration;
    public DOWNLOADSTATUS downloadstatus;
    public PLAYSTATUS playstatus;
}
