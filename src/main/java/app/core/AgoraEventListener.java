/*
 * Base class for engine callbacks: warnings, errors, joins, leaves, statistics, connection loss
 * and recovery, and video size changes. Every method is an empty default, so a subclass overrides
 * only the events it handles.
 */
package app.core;

import io.agora.rtc.IRtcEngineEventHandler.RtcStats;

public abstract class AgoraEventListener {

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onUserOffline(String uid) {
    }

    public void onStatsUpdate(RtcStats stats) {
    }

    public void onConnectionLost() {
    }

    public void onReconnect() {
    }

    public void onVideoSizeChanged(int uid, int width, int height) {
    }

    public void onFirstFrame() {
    }

    public void onUserJoined(String channel, int uid, int elapsed) {
    }
}
