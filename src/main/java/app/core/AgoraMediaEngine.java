/*
 * Wraps the Agora RtcEngine behind the MediaPlayerApi interface so a live-broadcast channel can be
 * joined, muted, rendered and metered through that interface's generic method names. open() must
 * run first: it builds the event handler, creates the engine and leaves every stream muted. Each
 * other method returns false, 0 or an empty string while rtcEngine is null. Joining happens in
 * addSource() and leaving in isPlaying(), which waits on a lock condition that the leave callback
 * signals. Speaker volumes are pushed by the engine into volumeMap and read back by getLevel().
 * Most calls log and report their outcome to the listener through reportEvent().
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.quavivik.medialibrary.MediaEvenListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AgoraMediaEngine implements MediaPlayerApi {

    /**
     * Set by open() and cleared by reset(); null both before the first open() and after a failed
     * create.
     */
    private RtcEngine rtcEngine = null;
    private String appId;
    /**
     * Also copied into eventHandler.listener, so callbacks use whichever listener was set most
     * recently.
     */
    private MediaEvenListener eventListener;
    private AgoraEventHandler eventHandler;

    /**
     * Taken from config.mode in open() and compared with uids to choose between local and remote
     * video calls and to map the local user to volume uid 0.
     */
    private int localUid;
    /**
     * Created lazily by initVolumeMap(), filled from the engine's volume callback, and dropped
     * when volume indication is turned off.
     */
    private Map<Integer, Integer> volumeMap = null;
    /**
     * Overwritten from config.fullScreen in open(), so it only gates Log.d output, not
     * reportEvent().
     */
    private boolean logEnabled = true;
    private final String logTag = "c.h.medialibrary.Agora";

    /**
     * Guards leaveCondition so isPlaying() can wait for the onLeaveChannel callback that
     * signalLeave() delivers.
     */
    private ReentrantLock lock;
    private Condition leaveCondition;

    public AgoraMediaEngine(String appId) {
        this.appId = appId;
        lock = new ReentrantLock();
        leaveCondition = lock.newCondition();
    }

    @Override
    public boolean isPrepared() {
        if (rtcEngine == null) {
            return false;
        }
        // Only switches between the front and back camera; the result says whether the engine
        // accepted the switch.
        int ret = rtcEngine.switchCamera();
        boolean result = ret == Constants.ERR_OK;
        if (logEnabled) {
            Log.d(logTag, "switchCamera ret:" + result);
        }
        reportEvent("switchCamera:" + result);
        return result;
    }

    @Override
    public void setListener(MediaEvenListener lis) {
        eventListener = lis;
        if (eventHandler != null) {
            // The handler exists only after open(), so a listener set before open() reaches
            // callbacks through the handler's constructor instead.
            eventHandler.listener = eventListener;
        }
        if (logEnabled) {
            Log.d(logTag, "setEventListener");
        }
    }

    @Override
    public boolean open(MediaOptions config, Context context) {
        localUid = config.mode;
        logEnabled = config.fullScreen;

        if (logEnabled) {
            Log.d(logTag, "init agora engine with engine:" + rtcEngine);
        }

        // Built before the engine because RtcEngine.create takes the handler, and every callback
        // below depends on fields of this object.
        eventHandler = new AgoraEventHandler(eventListener) {
            @Override
            public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
                List<MediaEvenListener.VolumeInfo> volumeInfos = new ArrayList<>(totalVolume);
                // Read once into a local, so a concurrent enableVolumeIndication(false) that nulls
                // the field cannot cause a NullPointerException mid-loop.
                Map<Integer, Integer> levels = volumeMap;
                for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                    volumeInfos.add(new MediaEvenListener.VolumeInfo(speaker.uid, speaker.volume));
                    if (levels != null) {
                        // Rescales a volume of 0..255 to 0..10 with integer division: 255 gives
                        // 10, 128 gives 1280/255 = 5, and 25 gives 0.
                        levels.put(speaker.uid, speaker.volume * 10 / 0xFF);
                    }
                }
                if (listener != null) {
                    listener.onStreamStats(volumeInfos, totalVolume);
                }
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                //订阅该用户的视频和音频
                setOption(-1, false);
                setOptionAt(-1, false, 0);
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                super.onLeaveChannel(stats);
                // Wakes the thread blocked in isPlaying(); if nobody is waiting, the signal is
                // simply lost.
                signalLeave();
            }

        };

        try {
            rtcEngine = RtcEngine.create(context, appId, eventHandler);
            reportEvent("RtcEngine create ret:" + (rtcEngine != null));


            // With no log path supplied, a file in the app's private "log" directory is used, and
            // that path is written back into config.url.
            if (TextUtils.isEmpty(config.url)) {
                File extFiles = context.getDir("log", Context.MODE_PRIVATE);
                config.url = extFiles.getAbsolutePath() + "/agora.log";
            }
            // If create returned null, this dereference throws and the catch below reports the
            // failure, leaving rtcEngine null.
            reportEvent("setLogFile :" + config.url + " ret:" + rtcEngine.setLogFile(config.url));

            // The role is set through isAvailable(), which wraps setClientRole; audience is the
            // starting role.
            isAvailable(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
            int ret = rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

            reportEvent("setChannelProfile CHANNEL_PROFILE_LIVE_BROADCASTING ret:" + ret);

            // config.autoPlay decides whether video is enabled or disabled for the engine as a
            // whole.
            setAutoPlay(config.autoPlay);

            // Profile 40 is the same profile value that getDefaultCodecConfig() carries;
            // setParams() can replace it later.
            ret = rtcEngine.setVideoProfile(40, false);

            reportEvent("setVideoProfile ret:" + ret);

            ret = rtcEngine.setLocalRenderMode(io.agora.rtc.video.VideoCanvas.RENDER_MODE_HIDDEN);
            reportEvent("setLocalRenderMode ret:" + ret);

            // Starts with every remote and local stream muted; remote ones are unmuted in
            // onJoinChannelSuccess and local audio by setMuted(false).
            setOption(-1, true);
            setOptionAt(-1, true, 0);
            setMuted(true);
            setMutedAt(true, 0);
        } catch (Exception e) {
            e.printStackTrace();
            reportEvent("RtcEngine create failed!!!");
        }
        return true;
    }

    @Override
    public boolean addSource(String sourceUrl, String channelName, int uid) {
        if (rtcEngine == null) {
            return false;
        }

        int ret;
        // These three audio processing parameters are sent as JSON strings before every join.
        rtcEngine.setParameters("{\"che.audio.override_apm\":true}");
        rtcEngine.setParameters("{\"che.audio.enable.ns\":true}");
        rtcEngine.setParameters("{\"che.audio.enable.agc\":true}");

        // sourceUrl is passed as the channel token, which the log below labels "key"; the empty
        // string fills joinChannel's optional-info argument.
        ret = rtcEngine.joinChannel(sourceUrl, channelName, "", uid);
        boolean result = (ret == Constants.ERR_OK);
        // Local audio is muted again after each join attempt, whether or not the join succeeded.
        rtcEngine.muteLocalAudioStream(true);
        if (logEnabled) {
            Log.d(logTag, "joinChannel key:" + sourceUrl + " name:" + channelName + " uid:" + uid + " ret:" + result);
        }
        reportEvent("joinChannel key:" + sourceUrl + " name:" + channelName + " uid:" + uid + " ret:" + result);
        return result;
    }

    private void signalLeave() {

        try {
            // Taking the lock makes the signal wait until isPlaying() has released it by entering
            // await().
            lock.lock();
            leaveCondition.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    synchronized public boolean isPlaying() {
        if (rtcEngine == null) {
            return false;
        }

        int ret = -12;
        try {
            // The lock is held across leaveChannel() so the callback's signal cannot fire before
            // await() starts; await() releases the lock while waiting.
            lock.lock();
            ret = rtcEngine.leaveChannel();
            // Waits at most 3 seconds; on timeout the method still goes on, and the result
            // reflects only leaveChannel's return code.
            leaveCondition.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that await() cleared so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }

        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "leaveChannel ret:" + result);
        }
        reportEvent("leaveChannel ret:" + result);
        return result;
    }

    @Override
    public boolean isAvailable(int role) {
        if (rtcEngine == null) {
            return false;
        }


        // Role values follow IRtcEngineEventHandler.ClientRole; failure of the call is reported as
        // false.
        int ret = rtcEngine.setClientRole(role);
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "change role [1 CLIENT_ROLE_BROADCASTER, 2 CLIENT_ROLE_AUDIENCE]:" + role + " ret:" + result);
        }
        reportEvent("change role [1 CLIENT_ROLE_BROADCASTER, 2 CLIENT_ROLE_AUDIENCE]:" + role + " ret:" + result);
        return result;
    }

    @Override
    public boolean setMuted(boolean mute) {
        if (rtcEngine == null) {
            return false;
        }

        int ret = rtcEngine.muteLocalAudioStream(mute);
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "muteLocalAudioStream mute:" + mute + " ret:" + result);
        }
        reportEvent("muteLocalAudioStream mute:" + mute + " ret:" + result);
        return result;
    }

    @Override
    public boolean setOption(int uid, boolean mute) {
        if (rtcEngine == null) {
            return false;
        }

        int ret = -12;
        // A uid of -1 means every remote user; otherwise only that user's audio is muted or
        // unmuted.
        if (uid == -1) {
            ret = rtcEngine.muteAllRemoteAudioStreams(mute);
        } else {
            ret = rtcEngine.muteRemoteAudioStream(uid, mute);
        }
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "muteRemoteAudioStream uid:" + uid + " mute:" + mute + " ret:" + result);
        }

        reportEvent("muteRemoteAudioStream uid:" + uid + " mute:" + mute + " ret:" + result);
        return result;
    }

    @Override
    public boolean setMutedAt(boolean mute, int route) {
        if (rtcEngine == null) {
            return false;
        }

        // route appears only in the log and event text; the local video stream is muted as a
        // whole.
        int ret = rtcEngine.muteLocalVideoStream(mute);
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "muteLocalVideoStream mute:" + mute + " route:" + route + " ret:" + result);
        }
        reportEvent("muteLocalVideoStream mute:" + mute + " route:" + route + " ret:" + result);
        return result;
    }

    @Override
    public boolean setFullScreen(boolean active) {
        if (rtcEngine == null) {
            return false;
        }
        // Issues the same call as setMuted(), so both methods toggle the same local audio state.
        int ret = rtcEngine.muteLocalAudioStream(active);
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "muteMicroPhone mute:" + active + " ret:" + result);
        }
        reportEvent("muteMicroPhone mute:" + active + " ret:" + result);
        return result;
    }

    @Override
    public boolean setOptionAt(int uid, boolean mute, int route) {
        if (rtcEngine == null) {
            return false;
        }

        int ret = -12;
        // Same -1 convention as setOption(), applied to remote video streams; route is only
        // logged.
        if(uid == -1) {
            ret = rtcEngine.muteAllRemoteVideoStreams(mute);
        } else {
            ret = rtcEngine.muteRemoteVideoStream(uid, mute);
        }
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "muteRemoteVideoStream uid:" + uid + " mute:" + mute + " route:" + route + " ret:" + result);
        }
        reportEvent("muteRemoteVideoStream uid:" + uid + " mute:" + mute + " route:" + route + " ret:" + result);
        return result;
    }

    @Override
    public View createView(Context mContext) {
        if (logEnabled) {
            Log.d(logTag, "createRenderView");
        }
        reportEvent("createRenderView ret:" + true);
        // The view is created statically and works without an open engine; handleTouch() needs it
        // to be a SurfaceView.
        return RtcEngine.CreateRendererView(mContext);
    }

    @Override
    public boolean handleTouch(View view, int uid, int route) {
        if (rtcEngine == null) {
            return false;
        }

        boolean result = true;

        if (localUid == uid) {
            // The cast means view must be a SurfaceView, such as one from createView(), or a
            // ClassCastException is thrown.
            result &= rtcEngine.setupLocalVideo(new io.agora.rtc.video.VideoCanvas((SurfaceView) view, 3, uid)) == Constants.ERR_OK;
        } else {
            result &= rtcEngine.setupRemoteVideo(new io.agora.rtc.video.VideoCanvas((SurfaceView) view, 3, uid)) == Constants.ERR_OK;
        }
        if (logEnabled) {
            Log.d(logTag, "bindRenderView uid:" + uid + " route:" + route + " ret:" + result);
        }
        reportEvent("bindRenderView uid:" + uid + " route:" + route + " ret:" + result);
        return result;
    }

    @Override
    public boolean seekTo(int uid, int route) {
        if (rtcEngine == null) {
            return false;
        }
        boolean result = true;
        if (localUid == uid) {
            // A null canvas detaches the local view; remote users are detached with a canvas whose
            // view is null.
            result &= rtcEngine.setupLocalVideo(null) == Constants.ERR_OK;
        } else {
            result &= rtcEngine.setupRemoteVideo(new io.agora.rtc.video.VideoCanvas(null, io.agora.rtc.video.VideoCanvas.RENDER_MODE_HIDDEN, uid)) == Constants.ERR_OK;
        }

        if (logEnabled) {
            Log.d(logTag, "unbindRenderView uid:" + uid + " route:" + route + " ret:" + result);
        }
        reportEvent("unbindRenderView uid:" + uid + " route:" + route + " ret:" + result);
        return true;
    }

    public boolean setLastmileTest(boolean enable) {

        if (rtcEngine == null) {
            return false;
        }

        // Neither logged nor reported, unlike the other toggles.
        int ret = enable ? rtcEngine.enableLastmileTest() : rtcEngine.disableLastmileTest();
        return ret == Constants.ERR_OK;
    }

    @Override
    public boolean setAutoPlay(boolean autoPlay) {

        if (rtcEngine == null) {
            return false;
        }

        int ret = autoPlay ? rtcEngine.enableVideo() : rtcEngine.disableVideo();
        // Any non-negative return counts as success here, whereas most other methods require
        // exactly ERR_OK.
        boolean result = (ret >= 0);
        if (logEnabled) {
            Log.d(logTag, "enableVideo :" + autoPlay + " ret:" + result);
        }
        reportEvent("enableVideo :" + autoPlay + " ret:" + result);
        return result;
    }

    public boolean enableLocalVideo(boolean enable) {
        if (rtcEngine == null) {
            return false;
        }

        int ret = rtcEngine.enableLocalVideo(enable);
        boolean result = (ret >= 0);
        if (logEnabled) {
            Log.d(logTag, "enableLocalVideo :" + enable + " ret:" + result);
        }
        reportEvent("enableLocalVideo :" + enable + " ret:" + result);
        return result;
    }

    @Override
    public String getSourceUrl() {
        if (rtcEngine == null) {
            return "";
        }

        // Returns the SDK version string, and an empty string when no engine is open.
        return RtcEngine.getSdkVersion();
    }

    @Override
    public void reset() {
        if (rtcEngine != null) {
            // destroy is static and releases the engine globally; rtcEngine is then cleared so
            // later calls fall back to their null returns until open() runs again.
            RtcEngine.destroy();
            if (logEnabled) {
                Log.d(logTag, "destroy media!!!");
            }
            reportEvent("destroy");
            rtcEngine = null;
        }
    }

    public boolean enableVolumeIndication(boolean activeMode) {
        if (rtcEngine == null) {
            return false;
        }

        // Turning indication off discards the stored levels, so the next getLevel() recreates the
        // map and turns indication on again.
        if (!activeMode && volumeMap != null) {
            volumeMap.clear();
            volumeMap = null;
        }
        // Reports every 200 ms with a smoothing factor of 3 when active; an interval of 0 turns
        // reporting off.
        return rtcEngine.enableAudioVolumeIndication(activeMode ? 200 : 0, 3) >= 0;
    }

    @Override
    public int getLevel(int uid) {
        if (rtcEngine == null) {
            return 0;
        }

        // The first call starts volume reporting, so it returns 0 until the engine's first
        // callback fills the map.
        initVolumeMap();

        // the local user's volume is reported under uid 0
        uid = uid == localUid ? 0 : uid;

        Integer volumeUids;
        // Values are the 0..10 levels from onAudioVolumeIndication; a uid that has not been
        // reported yields 0.
        volumeUids = volumeMap.get(uid);
        if (volumeUids == null) {
            return 0;
        }
        return volumeUids.intValue();
    }

    @Override
    public boolean canSeek() {
        if (rtcEngine == null) {
            return false;
        }

        // Preview needs video enabled both globally and for the local camera before
        // startPreview().
        setAutoPlay(true);

        enableLocalVideo(true);

        reportEvent("setLocalRenderMode ret:" + rtcEngine.setLocalRenderMode(io.agora.rtc.video.VideoCanvas.RENDER_MODE_HIDDEN));

        int ret = rtcEngine.startPreview();
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "startPreview ret:" + result);
        }
        reportEvent("startPreview ret:" + result);
        return result;
    }

    @Override
    public boolean isFinished() {
        if (rtcEngine == null) {
            return false;
        }

        // Local capture is turned off before the preview is stopped; global video stays as it was.
        enableLocalVideo(false);
        int ret = rtcEngine.stopPreview();
        boolean result = (ret == Constants.ERR_OK);
        if (logEnabled) {
            Log.d(logTag, "stopPreview ret:" + result);
        }
        reportEvent("stopPreview ret:" + result);
        return result;
    }

    @Override
    public boolean setParams(Map<String, Object> params) {
        if (rtcEngine == null) {
            return false;
        }
        if (params == null) {
            return false;
        }
        for (String key : params.keySet()) {
            // This is a substring test, so any key contained in "config_video", such as "video",
            // also matches.
            if ("config_video".contains(key)) {
                if(params.get(key) != null && params.get(key) instanceof Map) {
                    // The first matching key decides the result and the remaining keys are never
                    // examined.
                    return applyVideoConfig((Map<String, Object>) params.get(key));
                }
                return false;
            }
        }
        return false;
    }

    private void initVolumeMap() {
        if (volumeMap == null) {
            volumeMap = new ConcurrentHashMap<Integer, Integer>();
            enableVolumeIndication(true);
        }
    }

    private void reportEvent(String method) {
        if (eventListener != null) {
            eventListener.onLog(1, method);
        }
    }

    private boolean applyVideoConfig(Map<String, Object> config) {
        if (config == null) {
            return false;
        }
        int videoWidth = -1;
        int videoHeight = -1;
        int bitRate = -1;
        int frameRate = -1;

        if (config.containsKey("config_video_width")) {
            // The casts unbox the values, so each one must be an Integer; any other type throws
            // ClassCastException.
            videoWidth = (int) config.get("config_video_width");
        }
        if (config.containsKey("config_video_height")) {
            videoHeight = (int) config.get("config_video_height");
        }
        if (config.containsKey("config_video_bit_rate")) {
            bitRate = (int) config.get("config_video_bit_rate");
        }
        if (config.containsKey("config_video_frame_rate")) {
            frameRate = (int) config.get("config_video_frame_rate");
        }

        // The requested values, with -1 for any that are missing, are matched against the
        // candidate list, and the default config is passed along as well.
        NearestItemFinder nearestItemFinder = new NearestItemFinder(getCodecConfigList(), getDefaultCodecConfig());
        VideoCodecConfig matchConfig = nearestItemFinder.findNearest(videoWidth, videoHeight, bitRate, frameRate);


        if (matchConfig != null) {
            reportEvent("getMatchedCodecConfig ret:" + matchConfig.toString());
            // Only the matched config's video profile is applied to the engine; its other fields
            // appear only in the report.
            reportEvent("setVideoProfile ret:" + rtcEngine.setVideoProfile(matchConfig.getVideoProfile(), false));
            return true;
        }
        return false;
    }

    /**
     * A new list is built on every call and holds five candidate configs.
     */
    private List<VideoCodecConfig> getCodecConfigList() {
        List<VideoCodecConfig> matchConfigs = new ArrayList<>();
        matchConfigs.add(new VideoCodecConfig(240, 180, 120, 15, 13));
        matchConfigs.add(new VideoCodecConfig(320, 240, 200, 15, 20));
        matchConfigs.add(new VideoCodecConfig(640, 480, 500, 15, 40));
        matchConfigs.add(new VideoCodecConfig(960, 720, 910, 15, 54));
        matchConfigs.add(new VideoCodecConfig(960, 720, 1380, 30, 55));
        return matchConfigs;
    }

    private VideoCodecConfig getDefaultCodecConfig() {
        // Identical in values to the third candidate in getCodecConfigList().
        return new VideoCodecConfig(640, 480, 500, 15, 40);
    }

}
