/*
 * Wraps a cloud RTC service behind the MediaPlayerApi interface. Each interface call maps onto one
 * service call, and the service's return code becomes a boolean. open must run first: it builds
 * the event handler, creates the service, and applies the audience role, the live broadcasting
 * profile, a video profile and the initial mutes. Until then, and after reset, most calls return
 * false or zero. Service callbacks come back through the event handler: volume reports fill a
 * per-uid level map that getLevel reads, and the leave callback wakes isPlaying, which waits on a
 * lock condition after leaving the channel.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.cloudrtc.CloudRtcHandler;
import com.quavivik.ralnotor.cloudrtc.CloudRtcService;
import com.quavivik.ralnotor.cloudrtc.video.VideoCanvas;
import com.quavivik.medialibrary.MediaEvenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AgoraRtcEngine implements MediaPlayerApi {

	/**
	 * Passed to the event handler when open builds it and used by log. setListener after open also
	 * updates the handler's copy.
	 */
	private MediaEvenListener mediaListener = null;
	/**
	 * Set from config.fullScreen in open. It only gates Log.d output; log() still sends every
	 * message to the listener.
	 */
	private boolean debug = false;
	private CloudRtcEventHandler eventHandler = null;
	private CloudRtcService service = null;
	private MediaOptions config = null;
	/**
	 * Stays null until getLevel first calls ensureVolumeMap. While it is null, volume callbacks
	 * skip storing levels. It is written by the volume callback and read by getLevel.
	 */
	private Map<Integer, Integer> volumeLevels = null;
	private final String logTag = "c.h.ml.cloudrtc";
	/**
	 * The lock and its condition pair the wait in isPlaying with signalLeave, which onLeaveChannel
	 * calls.
	 */
	private ReentrantLock lock = new ReentrantLock();
	private Condition leaveCondition = lock.newCondition();

	@Override
	public void setListener(MediaEvenListener mediaEventListener) {
		this.mediaListener = mediaEventListener;
		if (this.eventHandler != null) {
			this.eventHandler.listener = this.mediaListener;
		}
		if (this.debug) {
			Log.d(logTag, "setEventListener");
		}
	}

	@Override
	public boolean open(MediaOptions config, Context context) {
		// Kept so that handleTouch, seekTo and getLevel can compare a uid with config.mode to tell
		// the local user from remote ones. None of them check it for null, so open must have run.
		this.config = config;
		this.debug = config.fullScreen;
		if (this.debug) {
			Log.d(logTag, "init cloud rtc engine with engine:" + this.service);
		}
		// The handler captures the listener known at this point; a later setListener patches its
		// listener field.
		this.eventHandler = new CloudRtcEventHandler(this.mediaListener) {

			@Override
			public void onAudioVolumeIndication(CloudRtcHandler.AudioVolume[] speakers, int totalVolume, int volumeChannel) {
				// volumeChannel is only an initial capacity here; it is forwarded unchanged with
				// the list.
				List<MediaEvenListener.VolumeInfo> volumes = new ArrayList<MediaEvenListener.VolumeInfo>(volumeChannel);
				for (CloudRtcHandler.AudioVolume volume : speakers) {
					volumes.add(new MediaEvenListener.VolumeInfo(volume.getUid(), volume.getVolume()));
					// Levels are kept only once the map exists. For example, a volume of 128 gives
					// 1280 / 255 = 5 with integer division, and 255 gives 10.
					if (volumeLevels != null) {
						// scale the 0..255 volume to a 0..10 level
						int level = (volume.getVolume() * 10) / 255;
						volumeLevels.put(volume.getUid(), level);
					}
				}
				if (this.listener != null) {
					this.listener.onStreamStats(volumes, volumeChannel);
				}
			}

			@Override
			public void onJoinChannelSuccess(String channel, int uid, int elapsedTime) {
				super.onJoinChannelSuccess(channel, uid, elapsedTime);
				// After a successful join, remote audio and video of all users are unmuted (uid -1
				// selects the all-streams calls), undoing the mutes open applied.
				setOption(-1, false);
				setOptionAt(-1, false, 0);
			}

			@Override
			public void onLeaveChannel(CloudRtcHandler.RtcStats stats) {
				super.onLeaveChannel(stats);
				// Wakes a caller blocked in isPlaying so it returns before its 3 second timeout.
				signalLeave();
			}

		};

		// Any exception is logged and open reports failure. Later calls then see either a null
		// service or whatever setup was applied before the throw.
		try {
			this.service = CloudRtcService.create(context, config.cover, config.fullScreen, this.eventHandler, config.quality);
			log("cloud rtc create ret:" + (this.service != null));
			// An empty url falls back to cloudrtc.log in the app's private "log" directory, and
			// that path is written back into config.url.
			if (TextUtils.isEmpty(config.url)) {
				config.url = context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath() + "/cloudrtc.log";
			}
			log("setLogFile :" + config.url + " ret:" + this.service.setLogFile(config.url));
			// Role 2 is the audience role, per the legend logged by isAvailable, so the engine
			// starts as audience.
			isAvailable(2);
			log("setChannelProfile CHANNEL_PROFILE_LIVE_BROADCASTING ret:" + this.service.setChannelProfile(1));

			setAutoPlay(config.autoPlay);
			// Profile 40 is the same last value defaultCodec uses.
			log("setVideoProfile ret:" + this.service.setVideoProfile(40, false));
			log("setLocalRenderMode ret:" + this.service.setLocalRenderMode(1));

			// Remote audio and video and local audio and video all start muted.
			// onJoinChannelSuccess later unmutes the remote streams; the local streams stay muted
			// until the caller changes them.
			setOption(-1, true);
			setOptionAt(-1, true, 0);
			setMuted(true);
			setMutedAt(true, 0);

		} catch (Exception e) {
			e.printStackTrace();
			log("rtcService create failed!!!");
			return false;
		}

		return true;
	}

	@Override
	public boolean addSource(String channelKey, String channelName, int uid) {
		if (this.service == null) {
			return false;
		}

		// These three audio parameters are sent as JSON strings before every join.
		this.service.setParameters("{\"che.audio.override_apm\":true}");
		this.service.setParameters("{\"che.audio.enable.ns\":true}");
		this.service.setParameters("{\"che.audio.enable.agc\":true}");

		boolean ret = false;
		if (this.service.enterChannel(channelKey, channelName, "", uid) == 0) {
			ret = true;
		}
		// Local audio is muted after every join, whatever the join result; setMuted or
		// setFullScreen turn it back on.
		this.service.muteLocalAudioStream(true);

		if (this.debug) {
			Log.d(logTag, "joinChannel key:" + channelKey + " name:" + channelName + " uid:" + uid + " ret:" + ret);
		}
		log("joinChannel key:" + channelKey + " name:" + channelName + " uid:" + uid + " ret:" + ret);
		return ret;
	}

	@Override
	public synchronized boolean isPlaying() {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		try {
			// The lock is taken before leaveChannel. A callback arriving before await then blocks
			// in signalLeave until await releases the lock, so the signal reaches this waiter.
			this.lock.lock();
			ret = this.service.leaveChannel() == 0 ? true : false;
			// wait up to 3 seconds for onLeaveChannel to signal
			this.leaveCondition.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.lock.unlock();
		}

		if (this.debug) {
			Log.d(logTag, "leaveChannel ret:" + ret);
		}
		log("leaveChannel ret:" + ret);
		return ret;
	}

	@Override
	public boolean isAvailable(int role) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		// Per the logged legend, 1 is broadcaster and 2 is audience. Only a return of 0 counts as
		// success.
		if (this.service.setClientRole(role, "") == 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "change role [1 CLIENT_ROLE_BROADCASTER, 2 CLIENT_ROLE_AUDIENCE]:" + role + " ret:" + ret);
		}
		log("change role [1 CLIENT_ROLE_BROADCASTER, 2 CLIENT_ROLE_AUDIENCE]:" + role + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setMuted(boolean mute) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		if (this.service.muteLocalAudioStream(mute) == 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "muteLocalAudioStream mute:" + mute + " ret:" + ret);
		}
		log("muteLocalAudioStream mute:" + mute + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setMutedAt(boolean mute, int streamUid) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		// This controls local video; streamUid is only logged.
		if (this.service.muteLocalVideoStream(mute) == 0) {
			ret = true;
		}

		if (this.debug) {
			Log.d(logTag, "muteLocalVideoStream mute:" + mute + " route:" + streamUid + " ret:" + ret);
		}

		log("muteLocalVideoStream mute:" + mute + " route:" + streamUid + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setOption(int uid, boolean mute) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		// A uid of -1 mutes or unmutes all remote audio; any other uid targets that one user.
		if (uid == -1) {
			if (this.service.muteAllRemoteAudioStreams(mute) == 0) {
				ret = true;
			}
		} else {
			if (this.service.muteRemoteAudioStream(uid, mute) == 0) {
				ret = true;
			}
		}

		if (this.debug) {
			Log.d(logTag, "muteRemoteAudioStream uid:" + uid + " mute:" + mute + " ret:" + ret);
		}

		log("muteRemoteAudioStream uid:" + uid + " mute:" + mute + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setOptionAt(int uid, boolean mute, int streamUid) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		// This is the video counterpart of setOption with the same -1 rule; streamUid is only
		// logged.
		if (uid == -1) {
			if (this.service.muteAllRemoteVideoStreams(mute) == 0) {
				ret = true;
			}
		} else {
			if (this.service.muteRemoteVideoStream(uid, mute) == 0) {
				ret = true;
			}
		}

		if (this.debug) {
			Log.d(logTag, "muteRemoteVideoStream uid:" + uid + " mute:" + mute + " route:" + streamUid + " ret:" + ret);
		}
		log("muteRemoteVideoStream uid:" + uid + " mute:" + mute + " route:" + streamUid + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setFullScreen(boolean mute) {
		if (this.service == null) {
			return false;
		}

		boolean ret = false;
		// This does the same as setMuted, muting local audio; it is logged as the microphone.
		if (this.service.muteLocalAudioStream(mute) == 0) {
			ret = true;
		}

		if (this.debug) {
			Log.d(logTag, "muteMicroPhone mute:" + mute + " ret:" + ret);
		}
		log("muteMicroPhone mute:" + mute + " ret:" + ret);
		return ret;
	}

	@Override
	public View createView(Context ctx) {
		if (this.debug) {
			Log.d(logTag, "createRenderView");
		}
		log("createRenderView ret:true");
		// There is no service check, so a view can be created before open or after reset.
		return CloudRtcService.CreateRendererView(ctx);
	}

	@Override
	public boolean handleTouch(View view, int uid, int streamUid) {
		if (this.service == null) {
			return false;
		}
		boolean ret = false;
		// A uid equal to config.mode binds the view as the local video; any other uid binds it as
		// that remote user's video. Render mode 3 is used in both cases.
		if (this.config.mode == uid) {
			ret |= this.service.setupLocalVideo(new VideoCanvas(view, 3, uid)) == 0;
		} else {
			ret |= this.service.setupRemoteVideo(new VideoCanvas(view, 3, uid)) == 0;
		}

		if (this.debug) {
			Log.d(logTag, "bindRenderView uid:" + uid + " route:" + streamUid + " ret:" + ret);
		}
		log("bindRenderView uid:" + uid + " route:" + streamUid + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean seekTo(int uid, int streamUid) {
		if (this.service == null) {
			return false;
		}
		boolean ret = false;
		// The unbind result is only logged. Once a service exists, this method returns true.
		if (this.config.mode == uid) {
			// Local unbinding passes a null canvas; remote unbinding passes a canvas with a null
			// view and mode 1 for that uid.
			ret |= this.service.setupLocalVideo(null) == 0;
		} else {
			ret |= this.service.setupRemoteVideo(new VideoCanvas(null, 1, uid)) == 0;
		}
		if (this.debug) {
			Log.d(logTag, "unbindRenderView uid:" + uid + " route:" + streamUid + " ret:" + ret);
		}
		log("unbindRenderView uid:" + uid + " route:" + streamUid + " ret:" + ret);
		return true;
	}

	@Override
	public int getLevel(int uid) {
		if (this.service == null) {
			return 0;
		}

		// The first call creates the map and turns on volume indication, so levels read 0 until
		// the first report arrives.
		ensureVolumeMap();

		// the local user is reported under uid 0
		int key = uid;
		// For example, with config.mode 42, getLevel(42) reads key 0, while getLevel(7) reads key
		// 7. Results range from 0 to 10.
		if (uid == this.config.mode) {
			key = 0;
		}

		Integer level = this.volumeLevels.get(key);
		if (level == null) {
			return 0;
		} else {
			return level;
		}

	}

	@Override
	public boolean isPrepared() {
		if (this.service == null) {
			return false;
		}
		boolean ret = false;
		// This switches the camera; only a return of 0 counts as success.
		if (this.service.switchCamera() == 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "switchCamera ret:" + ret);
		}
		log("switchCamera:" + ret);
		return ret;
	}

	@Override
	public boolean canSeek() {
		if (this.service == null) {
			return false;
		}
		// Turns on video and local video and sets render mode 1 before starting the preview. Only
		// the startPreview result is returned.
		setAutoPlay(true);
		enableLocalVideo(true);
		log("setLocalRenderMode ret:" + this.service.setLocalRenderMode(1));
		boolean ret = false;
		if (this.service.startPreview() == 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "startPreview ret:" + ret);
		}
		log("startPreview ret:" + ret);
		return ret;
	}

	@Override
	public boolean isFinished() {
		if (this.service == null) {
			return false;
		}
		// Local video is turned off before the preview stops; the result reflects stopPreview
		// alone.
		enableLocalVideo(false);
		boolean ret = false;
		if (this.service.stopPreview() == 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "stopPreview ret:" + ret);
		}
		log("stopPreview ret:" + ret);
		return ret;
	}

	@Override
	public boolean setParams(Map<String, Object> param) {
		if (this.service == null) {
			return false;
		}
		if (param == null) {
			return false;
		}

		// The first key found inside the string "config_video" ends the loop: a Map value goes to
		// applyVideoConfig, and anything else gives false. When no key matches, the result is
		// false.
		for (String key : param.keySet()) {
			if ("config_video".contains(key)) {
				if (param.get(key) != null && param.get(key) instanceof Map) {
					return applyVideoConfig((Map<String, Object>) param.get(key));
				} else {
					return false;
				}
			}
		}

		return false;
	}

	@Override
	public String getSourceUrl() {
		// Returns the library's version string from a static call, with or without a service.
		return CloudRtcService.getVersion();
	}

	@Override
	public void reset() {
		if (this.service != null) {
			// Destroy is static. Clearing the field makes later calls fail until open runs again.
			CloudRtcService.destroy();
			if (this.debug) {
				Log.d(logTag, "destroy media!!!");
			}
			log("destroy");
			this.service = null;
		}
	}

	public boolean enableLocalVideo(boolean enabled) {
		if (this.service == null) {
			return false;
		}
		boolean ret = false;
		// Any non-negative return counts as success here, unlike the == 0 checks in the mute and
		// role methods.
		if (this.service.enableLocalVideo(enabled) >= 0) {
			ret = true;
		}
		if (this.debug) {
			Log.d(logTag, "enableLocalVideo :" + enabled + " ret:" + ret);
		}
		log("enableLocalVideo :" + enabled + " ret:" + ret);
		return ret;
	}

	@Override
	public boolean setAutoPlay(boolean enable) {
		if (this.service == null) {
			return false;
		}
		boolean ret = false;
		if (enable) {
			// true enables the service's video and false disables it. A non-negative return counts
			// as success.
			ret = this.service.enableVideo() >= 0;
		} else {
			ret = this.service.disableVideo() >= 0;
		}
		if (this.debug) {
			Log.d(logTag, "enableVideo :" + enable + " ret:" + ret);
		}
		log("enableVideo :" + enable + " ret:" + ret);
		return ret;
	}

	private boolean applyVideoConfig(Map<String, Object> param) {
		if (param == null) {
			return false;
		}

		// Keys that are absent stay -1 and are passed to the finder as-is. Values that are present
		// are cast to Integer.
		int width = -1;
		if (param.containsKey("config_video_width")) {
			width = (Integer) param.get("config_video_width");
		}

		int height = -1;
		if (param.containsKey("config_video_height")) {
			height = (Integer) param.get("config_video_height");
		}

		int bitRate = -1;
		if (param.containsKey("config_video_bit_rate")) {
			bitRate = (Integer) param.get("config_video_bit_rate");
		}

		int frameRate = -1;
		if (param.containsKey("config_video_frame_rate")) {
			frameRate = (Integer) param.get("config_video_frame_rate");
		}

		VideoCodecConfig matchedConfig = new NearestItemFinder(this.supportedCodecs(), this.defaultCodec()).findNearest(width, height, bitRate, frameRate);

		// The matched config's video profile is applied. The result is false only when no config
		// was found; the setVideoProfile return is only logged.
		if (matchedConfig != null) {
			log("getMatchedCodecConfig ret:" + matchedConfig.toString());
			log("setVideoProfile ret:" + this.service.setVideoProfile(matchedConfig.getVideoProfile(), false));
		} else {
			return false;
		}

		return true;
	}

	private List<VideoCodecConfig> supportedCodecs() {
		// Holds a single 480p entry. defaultCodec shares its first four values and differs only in
		// the last.
		List<VideoCodecConfig> codecConfigs = new ArrayList<VideoCodecConfig>();
		// ----------------480p------------------
		codecConfigs.add(new VideoCodecConfig(640, 480, 500, 15, 41));
		return codecConfigs;
	}

	private VideoCodecConfig defaultCodec() {
		return new VideoCodecConfig(640, 480, 500, 15, 40);
	}

	private boolean enableVolumeIndication(boolean enable) {
		if (this.service == null) {
			return false;
		}

		// Disabling clears and drops the map, so the next getLevel recreates it and turns
		// indication back on.
		if (!enable) {
			this.volumeLevels.clear();
			this.volumeLevels = null;
		}
		// 200 is passed when enabling and 0 when disabling; 3 is passed unchanged. Any
		// non-negative return counts as success.
		int time = enable ? 200 : 0;
		return this.service.enableAudioVolumeIndication(time, 3) >= 0;
	}

	private void ensureVolumeMap() {
		if (this.volumeLevels == null) {
			// The map is created before indication is enabled, so early reports find it and get
			// stored.
			this.volumeLevels = new ConcurrentHashMap<Integer, Integer>();
			this.enableVolumeIndication(true);
		}
	}

	private void signalLeave() {
		try {
			this.lock.lock();
			// Wakes at most one thread waiting in isPlaying; Condition.signal requires the lock to
			// be held.
			this.leaveCondition.signal();
		} finally {
			this.lock.unlock();
		}
	}

	private void log(String message) {
		if (this.mediaListener != null) {
			// Level 1 is used for every message, and nothing is sent while no listener is set.
			this.mediaListener.onLog(1, message);
		}
	}
}
