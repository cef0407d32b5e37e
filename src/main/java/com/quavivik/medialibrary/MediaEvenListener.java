package com.quavivik.medialibrary;

import java.util.List;

/**
 * What the live audio/video engine reports while a class is on: joining the channel, users leaving, streams
 * added and removed, speaker volumes, video statistics and sizes, first frames, the engine stopping and its
 * log lines. A listener overrides the reports it needs.
 */
public interface MediaEvenListener {

    default void onJoinChannel(String channel, int uid) {
    }

    default void onUserLeft(int uid) {
    }

    default void onStreamRemoved(int uid, StreamState state) {
    }

    default void onStreamAdded(int uid, StreamState state) {
    }

    /**
     * The volume of each speaker and, second, the mixed volume or the speaking user.
     */
    default void onStreamStats(List<VolumeInfo> volumes, int total) {
    }

    default void onVideoSizeChanged(int uid, float width, float height, long elapsed) {
    }

    default void onVideoResolution(int uid, int width, int height) {
    }

    default void onStopped() {
    }

    default void onFirstRemoteVideoFrame(Object view) {
    }

    default void onFirstLocalVideoFrame(Object view) {
    }

    /**
     * An error of the engine for a user's stream.
     */
    default void onError(int uid, String error) {
    }

    /**
     * A log line of the engine; level 1 information, 2 warning, 3 error.
     */
    default void onLog(int level, String message) {
    }

    /**
     * One speaker's volume.
     */
    class VolumeInfo {
        public final int uid;
        public final int volume;

        public VolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }
}
