/*
 * Wraps a native real-time audio and video engine behind one process-wide instance. create loads
 * the native libraries and builds the native service once; later calls only swap the event
 * handler. destroy releases the native service and drops the instance. Each control method checks
 * the shared native handle: if it is 0, the method returns 7 without calling native code,
 * otherwise it returns the native result. Engine events come back through an inner handler given
 * to native init, which forwards them to the current handler.
 */
package com.quavivik.ralnotor.cloudrtc;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.quavivik.ralnotor.cloudrtc.video.VideoCanvas;

import java.util.Locale;

/**
 * Instances are built only by create through the private constructor, so all callers share
 * mInstance.
 */
public class CloudRtcService {

    /**
     * Set by create and cleared by destroy, which are both synchronized on the class, so the two
     * do not interleave.
     */
    private static CloudRtcService mInstance = null;

    /**
     * Handle returned by nativeInit, where 0 means none exists or it was released. It is static,
     * so it belongs to the class rather than to an instance.
     */
    private static long nativeService;
    /**
     * Becomes true only after both libraries load. It stays false after a failed load, so the next
     * call tries again.
     */
    private static boolean isLibLoaded = false;

    /**
     * Returns null when the libraries cannot be loaded and no instance exists yet. After the first
     * successful call, the native service keeps its first appId, EGL flag and uid, and later calls
     * only replace the handler.
     */
    public static synchronized CloudRtcService create(Context appContext, String appId, boolean holdEglCtx, CloudRtcHandler handler, int optionalUid) {
        if(initializeNativeLibs()) {
            if(mInstance == null) {
                mInstance = new CloudRtcService(appContext, appId, holdEglCtx, handler, optionalUid);
            } else {
                mInstance.reInitialize(appId, holdEglCtx, handler, optionalUid);
            }
        }

        return mInstance;
    }

    /**
     * Releases the native resources before dropping the reference, and System.gc only requests a
     * collection. With no instance, the call does nothing.
     */
    public static synchronized void destroy() {
        if(mInstance != null) {
            mInstance.doDestroy();
            mInstance = null;
            System.gc();
        }
    }

    /**
     * Returns a new TextureView to place in a VideoCanvas for setupLocalVideo or setupRemoteVideo.
     */
    public static View CreateRendererView(Context context) {
        return new TextureView(context);
    }

    /**
     * Locale.US keeps the formatted output the same whatever the device locale is.
     */
    private static String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Target for forwarded events; while it is null, events are dropped.
     */
    private CloudRtcHandler mHandler;

    /**
     * The callback field is initialized before this body runs, because field initializers come
     * before the constructor body. Native init therefore receives a non-null handler, and mHandler
     * is set before any event can arrive.
     */
    private CloudRtcService(Context appContext, String appId, boolean holdEglCtx, CloudRtcHandler handler, int optionalUid) {
        mHandler = handler;
        nativeService = nativeInit(appContext, appId, holdEglCtx, callback, optionalUid);
    }

    /**
     * Leaves the native service untouched. Because callback reads mHandler at each event, later
     * events go to the new handler.
     */
    private void reInitialize(String appId, boolean holdEglCtx, CloudRtcHandler handler, int optionalUid) {
        mHandler = handler;
    }

    /**
     * Zeroing the handle after release makes every control method return 7 instead of using it,
     * and makes a second call do nothing.
     */
    private void doDestroy() {
        if(nativeService != 0) {
            nativeRelease(nativeService);
            nativeService = 0;
        }
    }

    /**
     * Uses the same guard as the control methods below: 7 when no native service exists, otherwise
     * the native return code.
     */
    public int leaveChannel() {
        if(nativeService != 0) {
            return nativeLeaveChannel(nativeService);
        } else {
            return 7;
        }
    }

    public int setClientRole(int role, String permissionKey) {
        if(nativeService != 0) {
            return nativeSetClientRole(nativeService, role, permissionKey);
        } else {
            return 7;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        if(nativeService != 0) {
            return nativeMuteLocalAudioStream(nativeService, muted);
        } else {
            return 7;
        }
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if(nativeService != 0) {
            return nativeMuteRemoteAudioStream(nativeService, uid, muted);
        } else {
            return 7;
        }
    }

    /**
     * A null canvas still reaches native code, with a null view and render mode 1.
     */
    public int setupLocalVideo(VideoCanvas local) {
        if(nativeService != 0) {
            if(local == null) {
                return nativeSetupVideoLocal(nativeService, null, 1);
            } else {
                return nativeSetupVideoLocal(nativeService, local.view, local.renderMode);
            }
        } else {
            return 7;
        }
    }

    /**
     * Unlike setupLocalVideo, a null canvas is refused with 7 rather than passed on. The canvas
     * supplies the view, the render mode and the uid.
     */
    public int setupRemoteVideo(VideoCanvas remote) {
        if(nativeService != 0 && remote != null) {
            return nativeSetupVideoRemote(nativeService, remote.view, remote.renderMode, remote.uid);
        } else {
            return 7;
        }
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if(nativeService != 0) {
            return nativeMuteRemoteVideoStream(nativeService, uid, muted);
        } else {
            return 7;
        }
    }

    public int switchCamera() {
        if(nativeService != 0) {
            return nativeSwitchCamera(nativeService);
        } else {
            return 7;
        }
    }

    /**
     * Goes through setParameter, so it returns 7 without a native service. For example,
     * "/tmp/rtc.log" becomes {"rtc.log_file":"/tmp/rtc.log"}.
     */
    public int setLogFile(String filePath) {
        return setParameter("rtc.log_file", filePath);
    }

    /**
     * The profile is sent as a JSON string, so 1 becomes {"rtc.api.set_channel_profile":"1"}.
     */
    public int setChannelProfile(int profile) {
        return setParameter("rtc.api.set_channel_profile", Integer.toString(profile));
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return nativeService != 0?nativeSetVideoProfile(nativeService, profile, swapWidthAndHeight):7;
    }

    /**
     * Uses uid 0 to address the local view through the remote render-mode call.
     */
    public int setLocalRenderMode(int mode) {
        return this.setRemoteRenderMode(0, mode);
    }

    public int setRemoteRenderMode(int uid, int mode) {
        return nativeService != 0?nativeSetRemoteRenderMode(nativeService, uid, mode):7;
    }

    /**
     * Static, so it works without an instance. It loads the libraries if needed and returns "0"
     * when they cannot be loaded.
     */
    public static String getVersion() {
        return initializeNativeLibs()?nativeGetVersion():"0";
    }

    /**
     * Builds a one-key JSON object by plain substitution with no escaping, so both the name and
     * the value must contain no quotes or backslashes.
     */
    public int setParameter(String paramName, String paramValue) {
        return nativeService != 0?nativeSetParameters(nativeService, formatString("{\"%s\":\"%s\"}", new Object[]{paramName, paramValue})):7;
    }

    /**
     * Sends caller-built JSON text to native code unchanged.
     */
    public int setParameters(String params) {
        return nativeService != 0?nativeSetParameters(nativeService, params):7;
    }

    public int enterChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return nativeService != 0?nativeEnterChannel(nativeService, token, channelName, optionalInfo, optionalUid):7;
    }

    public int muteLocalVideoStream(boolean muted) {
        return nativeService != 0?nativeMuteLocalVideoStream(nativeService, muted):7;
    }

    public int enableLocalVideo(boolean enabled) {
        return nativeService != 0?nativeEnableLocalVideo(nativeService, enabled):7;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return nativeService != 0?nativeMuteAllRemoteAudioStreams(nativeService, muted):7;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return nativeService != 0?nativeMuteAllRemoteVideoStreams(nativeService, muted):7;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return nativeService != 0?nativeEnableAudioVolumeIndication(nativeService, interval, smooth):7;
    }

    public int startPreview() {
        return nativeService != 0?nativeStartPreview(nativeService):7;
    }

    public int stopPreview() {
        return nativeService != 0?nativeStopPreview(nativeService):7;
    }

    /**
     * enableVideo and disableVideo share one native call and differ only in the flag.
     */
    public int enableVideo() {
        return nativeService != 0?nativeEnableVideo(nativeService, true):7;
    }

    public int disableVideo() {
        return nativeService != 0?nativeEnableVideo(nativeService, false):7;
    }

    /**
     * Passed to nativeInit as the engine's event handler. Each override reads mHandler when the
     * event arrives and skips the event when it is null.
     */
    private CloudRtcHandler callback = new CloudRtcHandler() {
        @Override
        public void onAudioVolumeIndication(AudioVolume[] speakers, int totalVolume, int selfVolume) {
            if(mHandler != null) {
                mHandler.onAudioVolumeIndication(speakers, totalVolume, selfVolume);
            }

        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            if(mHandler != null) {
                mHandler.onFirstLocalVideoFrame(width, height, elapsed);
            }

        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            if(mHandler != null) {
                mHandler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }

        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            if(mHandler != null) {
                mHandler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if(mHandler != null) {
                mHandler.onJoinChannelSuccess(channel, uid, elapsed);
            }

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            if(mHandler != null) {
                mHandler.onLeaveChannel(stats);
            }

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if(mHandler != null) {
                mHandler.onUserJoined(uid, elapsed);
            }

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if(mHandler != null) {
                mHandler.onUserOffline(uid, reason);
            }

        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            if(mHandler != null) {
                mHandler.onUserMuteVideo(uid, muted);
            }

        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if(mHandler != null) {
                mHandler.onRtcStats(stats);
            }

        }

        @Override
        public void onLastmileQuality(int quality) {
            if(mHandler != null) {
                mHandler.onLastmileQuality(quality);
            }

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            if(mHandler != null) {
                mHandler.onRejoinChannelSuccess(channel, uid, elapsed);
            }

        }

        @Override
        public void onWarning(int warn) {
            if(mHandler != null) {
                mHandler.onWarning(warn);
            }

        }

        @Override
        public void onError(int error) {
            if(mHandler != null) {
                mHandler.onError(error);
            }

        }
    };

    /**
     * Synchronized on the class, so concurrent first calls load the libraries once, with ijkffmpeg
     * before cloud_rtc-jni. An UnsatisfiedLinkError is printed and swallowed, which leaves the
     * flag false so a later call retries.
     */
    private static boolean initializeNativeLibs() {
        synchronized(CloudRtcService.class) {
            if(!isLibLoaded) {
                try {
                    System.loadLibrary("ijkffmpeg");
                    System.loadLibrary("cloud_rtc-jni");
                    isLibLoaded = true;
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }

            return isLibLoaded;
        }
    }

    /**
     * Returns the handle stored in nativeService, which the other instance native methods take as
     * their first argument.
     */
    private native long nativeInit(Context context, String appId, boolean holdEglCtx, CloudRtcHandler handler, int optionalUid);

    private native void nativeRelease(long service);

    private native int nativeSetClientRole(long service, int role, String permissionKey);

    private native int nativeLeaveChannel(long service);

    private native int nativeMuteLocalAudioStream(long service, boolean muted);

    private native int nativeMuteRemoteAudioStream(long service, int uid, boolean muted);

    private native int nativeSetupVideoLocal(long service, View view, int renderMode);

    private native int nativeSetupVideoRemote(long service, View view, int renderMode, int uid);

    private native int nativeMuteRemoteVideoStream(long service, int uid, boolean muted);

    private native int nativeSwitchCamera(long service);

    private native int nativeSetVideoProfile(long service, int profile, boolean swapWidthAndHeight);

    /**
     * Static and takes no handle, so getVersion can call it before create.
     */
    private static native String nativeGetVersion();

    private native int nativeSetRemoteRenderMode(long service, int uid, int mode);

    private native int nativeSetParameters(long service, String params);

    private native int nativeEnterChannel(long service, String token, String channelName, String optionalInfo, int optionalUid);

    private native int nativeMuteLocalVideoStream(long service, boolean muted);

    private native int nativeEnableLocalVideo(long service, boolean enabled);

    private native int nativeMuteAllRemoteAudioStreams(long service, boolean muted);

    private native int nativeMuteAllRemoteVideoStreams(long service, boolean muted);

    private native int nativeEnableAudioVolumeIndication(long service, int interval, int smooth);

    private native int nativeStartPreview(long service);

    private native int nativeStopPreview(long service);

    private native int nativeEnableVideo(long service, boolean enabled);
}
