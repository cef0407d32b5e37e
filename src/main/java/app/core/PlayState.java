/*
 * Immutable snapshot of playback: one of the four STATE_ codes, plus a media index and info when
 * built for preparing.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * 播放状态
 */
public final class PlayState {
    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 准备播放
     */
    public static final int STATE_PREPARING = 1;
    /**
     * 开始播放
     */
    public static final int STATE_PLAYING = 2;
    /**
     * 播放结束
     */
    public static final int STATE_FINISHED = 3;

    /**
     * The STATE_IDLE initializer is always replaced, since both constructors assign state.
     */
    private int state = STATE_IDLE;
    private int mediaIndex;
    private MediaInfo mediaInfo;

    /**
     * Leaves mediaIndex 0 and mediaInfo null, and takes state as given without checking it is one
     * of the codes.
     */
    public PlayState(int state) {
        this.state = state;
    }

    /**
     * Always starts in STATE_PREPARING.
     */
    public PlayState(int mediaIndex, MediaInfo mediaInfo) {
        state = STATE_PREPARING;
        this.mediaIndex = mediaIndex;
        this.mediaInfo = mediaInfo;
    }

    public int getState() {
        return state;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
