package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * An audio of a post's brief: where it is and how long it plays.
 */
public class BriefAudioItemVO implements Serializable {
    private String src;
    private long duration;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
