/*
 * Receives RTC engine callbacks and turns them into text log lines and data callbacks on a single
 * MediaEvenListener, mirroring some of them to Android logcat under TAG when logEnabled is set.
 * Connection and first-frame events go straight through. Periodic statistics callbacks are
 * throttled instead: each kind keeps its own last-sent timestamp in a field, and a line is passed
 * on only once enough whole seconds have passed since that stamp. Each listener call is guarded by
 * a null check. The onLog level is 2 for warnings, 3 for errors and 1 for everything else.
 */
package app.core;

import android.util.Log;

import com.quavivik.medialibrary.MediaEvenListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Receives all forwarded events; each use is null-checked, so passing null turns off
     * forwarding without failing.
     */
    MediaEvenListener listener;
    /**
     * Gates only the logcat output; the listener still receives its lines when this is false.
     */
    boolean logEnabled = true;

    public AgoraEventHandler(MediaEvenListener listener_) {
        listener = listener_;
    }

    /**
     * Wall-clock millisecond stamps of the last logged line for each throttled callback kind.
     * Starting at 0 makes the first callback of each kind always pass, since its elapsed time is
     * the whole epoch offset.
     */
    long lastAudioQualityTime = 0;
    long lastRtcStatsTime = 0;
    long lastRemoteVideoStatsTime = 0;
    long lastLocalVideoStatsTime = 0;
    long lastLastmileTime = 0;

    static final String TAG = "c.h.medialibrary.Agora";

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed)
    {
        if(listener != null)
            listener.onLog(1,"onJoinChannelSuccess channel:"+channel + " uid:" + uid + " elapsed:" + elapsed);
        if(logEnabled)
            Log.d(TAG," join channel success channel:"+channel + " uid:" + uid);
    }
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed)
    {
        if(listener != null)
            listener.onLog(1,"onRejoinChannelSuccess channel:"+channel + " uid:" + uid + " elapsed:" + elapsed);
        if(logEnabled)
            Log.d(TAG," rejoin channel success channel:"+channel + " uid:" + uid);

    }

    @Override
    public void onWarning(int warn)
    {
        if(listener != null)
            listener.onLog(2,"onWarning:"+ warn);
        if(logEnabled)
            Log.d(TAG," onWarning:"+ warn);
    }

    @Override
    public void onError(int err)
    {
        if(listener != null)
            listener.onLog(3,"onError:"+ err);
        if(logEnabled)
            Log.d(TAG," onError:"+ err);
    }

    @Override
    public void onLeaveChannel(RtcStats stats)
    {
        // The summary is built and sent, to the listener and to logcat, only when a listener is
        // set; with a null listener the leave event produces no output at all.
        if(listener != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("totalDuration:").append(stats.totalDuration).append(" txBytes:").append(stats.txBytes).append(" rxBytes:").append(stats.rxBytes);
            sb.append(" txKBitRate:").append(stats.txKBitRate).append(" rxKBitRate:").append(stats.rxKBitRate).append(" txAudioKBitRate:").append(stats.txAudioKBitRate);
            sb.append(" txVideoKBitRate:").append(stats.txVideoKBitRate).append(" rxVideoKBitRate:").append(stats.rxVideoKBitRate).append(" users:").append(stats.users);
            sb.append(" cpuTotalUsage:").append(stats.cpuTotalUsage).append(" cpuAppUsage:").append(stats.cpuAppUsage);
            listener.onLog(1, "onLeaveChannel:" + sb.toString());
            if (logEnabled)
                Log.d(TAG, " onLeaveChannel:" + sb.toString());
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            boolean changed = false;
            final int timeThreshold = 200;
            // Quality values below 2 are reported every 20 s, others every 200 s
            if(quality < 2){
                // Elapsed time is truncated to whole seconds before the strict comparison, so this
                // branch needs at least 21 s: a gap of 20999 ms gives 20 and is dropped, while
                // 21000 ms gives 21 and is logged.
                if(TimeUnit.MILLISECONDS.toSeconds(now - lastAudioQualityTime) > 20){
                    changed = true;
                }
            }
            else if(TimeUnit.MILLISECONDS.toSeconds(now - lastAudioQualityTime) > timeThreshold){
                changed = true;
            }
            if(changed){
                listener.onLog(1, "onAudioQuality uid:" + uid + " quality:" + quality + " delay:" + delay + " lost:" + lost);
                // The stamp is shared across all uids and both quality bands, so logging a line
                // for one user also holds back the next line of either band for every user.
                lastAudioQualityTime = now;
            }
        }
    }
    @Override
    public void onRtcStats(RtcStats stats) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // Same truncation as the audio check: a line passes once at least 201 whole seconds
            // have passed since the last logged one, and the stats of each skipped call are simply
            // discarded, not aggregated.
            if (TimeUnit.MILLISECONDS.toSeconds(now - lastRtcStatsTime) > 200) {
                StringBuffer sb = new StringBuffer();
                sb.append("totalDuration:").append(stats.totalDuration).append(" txBytes:").append(stats.txBytes).append(" rxBytes:").append(stats.rxBytes);
                sb.append(" txKBitRate:").append(stats.txKBitRate).append(" rxKBitRate:").append(stats.rxKBitRate).append(" txAudioKBitRate:").append(stats.txAudioKBitRate);
                sb.append(" txVideoKBitRate:").append(stats.txVideoKBitRate).append(" rxVideoKBitRate:").append(stats.rxVideoKBitRate).append(" users:").append(stats.users);
                sb.append(" cpuTotalUsage:").append(stats.cpuTotalUsage).append(" cpuAppUsage:").append(stats.cpuAppUsage);
                listener.onLog(1, "onRtcStats:" + sb.toString());

                lastRtcStatsTime = now;
            }
        }
    }


    @Override
    public void onConnectionInterrupted()
    {
        if(listener != null)
            listener.onLog(1,"onConnectionInterrupted");
        if(logEnabled)
            Log.d(TAG," onConnectionInterrupted:");
    }
    @Override
    public void onConnectionLost()
    {
        if(listener != null)
            listener.onLog(1,"onConnectionLost");
        if(logEnabled)
            Log.d(TAG," onConnectionLost:");
    }
    /**
     * Writes only to logcat, at error level; the listener is not told when a remote user joins.
     */
    @Override
    public void onUserJoined(int uid, int elapsed)
    {
        if(logEnabled)
            Log.e(TAG," onUserJoined:"+ uid);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        if (listener != null) {
            // Called on every stats callback without throttling, passing uid, received bitrate,
            // frame rate and delay; only the text log below is rate-limited.
            listener.onVideoSizeChanged(stats.uid, stats.receivedBitrate, stats.receivedFrameRate, stats.delay);
            long now = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toSeconds(now - lastRemoteVideoStatsTime) > 200) {
                StringBuffer sb = new StringBuffer();
                sb.append("uid:").append(stats.uid).append(" delay:").append(stats.delay).append(" width:").append(stats.width).append(" height:").append(stats.height);
                sb.append(" receivedBitrate:").append(stats.receivedBitrate);
                sb.append(" receivedFrameRate:").append(stats.receivedFrameRate).append(" rxStreamType:").append(stats.rxStreamType);
                listener.onLog(1, "onRemoteVideoStats" + sb.toString());
                lastRemoteVideoStatsTime = now;
            }
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        if (listener != null) {
            // Uses uid -1 for the local stream and a delay of 0, through the same listener method
            // as remote stats, and also without throttling.
            listener.onVideoSizeChanged(-1, stats.sentBitrate, stats.sentFrameRate, 0L);
            long now = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toSeconds(now - lastLocalVideoStatsTime) > 200) {
                listener.onLog(1, "onLocalVideoStats sentBitrate:" + stats.sentBitrate + " sentFrameRate:" + stats.sentFrameRate);
                lastLocalVideoStatsTime = now;
            }
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Forwards transmit and receive quality for the uid to onVideoResolution on every call,
        // with no throttling or logging.
        if (listener != null)
            listener.onVideoResolution(uid, txQuality, rxQuality);
    }

    @Override
    public void onLastmileQuality(int quality) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // Throttled like the other stats: at least 201 whole seconds between logged lines.
            if (TimeUnit.MILLISECONDS.toSeconds(now - lastLastmileTime) > 200) {
                listener.onLog(1, "onLastmileQuality:" + quality);
                lastLastmileTime = now;
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] infos, int mixVolume){
        // The initial capacity is taken from mixVolume rather than infos.length; it only presizes
        // the backing array, and the list still gets exactly one entry per element of infos, even
        // when no listener is set.
        List<MediaEvenListener.VolumeInfo> volumes = new ArrayList<MediaEvenListener.VolumeInfo>(mixVolume);
        for (AudioVolumeInfo info : infos){
            volumes.add(new MediaEvenListener.VolumeInfo(info.uid, info.volume));
        }
        if (listener != null)
            listener.onStreamStats(volumes, mixVolume);
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        if(listener != null) {
            // The listener's dedicated callback gets only the uid; width, height and elapsed go
            // into the log text.
            listener.onFirstRemoteVideoFrame(uid);
            listener.onLog(1, "onFirstRemoteVideoFrame uid:" + uid + " width:" + width + " height:" + height + " elapsed:" + elapsed);
        }
        if(logEnabled)
            Log.e(TAG,"onFirstRemoteVideoFrame uid:"+ uid+ " width:" + width + " height:" + height + " elapsed:" + elapsed);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        if(listener != null) {
            // Only elapsed is passed to the dedicated callback; the frame size goes into the log
            // line.
            listener.onFirstLocalVideoFrame(elapsed);
            listener.onLog(1, "onFirstLocalVideoFrame width:" + width + " height:" + height + " elapsed:" + elapsed);
        }
        if(logEnabled)
            Log.e(TAG,"onFirstLocalVideoFrame width:" + width + " height:" + height + " elapsed:" + elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Goes only to the listener's log, never to logcat, unlike the first-frame callbacks
        // above.
        if(listener != null) {
            listener.onLog(1, "onFirstRemoteVideoDecoded uid:" + uid + " width:" + width + " height:" + height + " elapsed:" + elapsed);
        }
    }

    @Override
    public void onCameraReady() {
        if(listener != null) {
            listener.onLog(1, "onCameraReady");
        }
        if(logEnabled)
            Log.e(TAG,"onCameraReady");
    }

    @Override
    public void onVideoStopped() {
        if(listener != null) {
            listener.onLog(1, "onVideoStopped");
        }
        if(logEnabled)
            Log.e(TAG,"onVideoStopped");
    }


}
