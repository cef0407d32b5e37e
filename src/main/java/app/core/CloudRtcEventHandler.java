/*
 * Receives RTC engine callbacks and relays a few of them to a MediaEvenListener, writing Logcat
 * lines when logEnabled is set. Only leave-channel stats, first local and remote video frames, and
 * audio volume reports reach the listener; the other callbacks are empty or only log. A null
 * listener skips forwarding, and onLeaveChannel then skips its Logcat line too.
 */
package app.core;

import android.util.Log;

import com.quavivik.ralnotor.cloudrtc.CloudRtcHandler;
import com.quavivik.medialibrary.MediaEvenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体事件回调Handler
 */
public class CloudRtcEventHandler implements CloudRtcHandler {
    static final String TAG = "c.h.c.cloudrtc";

    /**
     * Gates Logcat output only; calls to the listener, including onLog, do not depend on it.
     */
    boolean logEnabled = true;
    MediaEvenListener listener;

    /**
     * listener may be null; every callback that forwards checks it first.
     */
    public CloudRtcEventHandler(MediaEvenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int err) {

    }

    @Override
    public void onWarning(int warn) {

    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        if (logEnabled) Log.d(TAG, " join channel success channel:" + channel + " uid:" + uid);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onLeaveChannel(RtcStats stats) {

        if (listener != null) {
            // Builds one summary line of the session stats, sent to the listener's onLog at level
            // 1 and, if enabled, to Logcat.
            StringBuffer buffer = new StringBuffer();
            buffer.append("totalDuration:").append(stats.totalDuration).append(" txBytes:").append(stats.txBytes)
                    .append(" rxBytes:").append(stats.rxBytes).append(" txKBitRate:").append(stats.txKBitRate)
                    .append(" rxKBitRate:").append(stats.rxKBitRate).append(" txAudioKBitRate:")
                    .append(stats.txAudioKBitRate).append(" txVideoKBitRate:").append(stats.txVideoKBitRate)
                    .append(" rxVideoKBitRate:").append(stats.rxVideoKBitRate).append(" users:")
                    .append(stats.users).append(" cpuTotalUsage:").append(stats.cpuTotalUsage)
                    .append(" cpuAppUsage:").append(stats.cpuAppUsage);

            listener.onLog(1, "onLeaveChannel:" + buffer.toString());
            if (logEnabled) Log.d(TAG, " onLeaveChannel:" + buffer.toString());
        }
    }

    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        if (logEnabled) Log.e(TAG, " onUserJoined:" + uid);
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {

    }

    @Override
    public void onFirstLocalVideoFrame(final int width, final int height, final int elapsed) {
        if (listener != null) {
            // The listener event receives only elapsed; width and height reach it through the
            // onLog text.
            listener.onFirstLocalVideoFrame(elapsed);
            listener.onLog(1, "onFirstLocalVideoFrame width:" + width + " height:" + height + " elapsed:" + elapsed);
        }
        if (logEnabled)
            Log.e(TAG, "onFirstLocalVideoFrame width:" + width + " height:" + height + " elapsed:" + elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onFirstRemoteVideoFrame(final int uid, final int width, final int height, final int elapsed) {
        if (listener != null) {
            // The event carries only the uid; size and elapsed reach the listener through onLog.
            listener.onFirstRemoteVideoFrame(uid);
            listener.onLog(1, "onFirstRemoteVideoFrame uid:" + uid + " width:" + width + " height:" + height + " elapsed:" + elapsed);
        }
        if (logEnabled)
            Log.e(TAG, "onFirstRemoteVideoFrame uid:" + uid + " width:" + width + " height:" + height + " elapsed:" + elapsed);
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {

    }

    @Override
    public void onAudioVolumeIndication(AudioVolume[] speakers, int totalVolume, int reportVad) {
        // reportVad only sets the list's initial capacity; the list holds one VolumeInfo per
        // speaker, copying its uid and volume.
        List<MediaEvenListener.VolumeInfo> result = new ArrayList<>(reportVad);
        for (AudioVolume volume : speakers) {
            result.add(new MediaEvenListener.VolumeInfo(volume.getUid(), volume.getVolume()));
        }
        if (listener != null) {
            // reportVad is passed on unchanged next to the list.
            listener.onStreamStats(result, reportVad);
        }

    }

    @Override
    public void onRtcStats(RtcStats stats) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

}
