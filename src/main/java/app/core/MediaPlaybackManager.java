/*
 * Holds the player's audio and video track managers in one shared instance, keyed by page index,
 * plus a cache of sound-effect MediaPlayers keyed by resource. Callers register tracks with
 * putTrack and look them up by page. hasPlayingTrack and getPlayingTrack find the track that
 * reports an active view and keep it in activeTrack. releaseAll releases every track and then
 * every effect player.
 */
package app.core;

import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音视频交互管理类
 */
public class MediaPlaybackManager {
	/** 当前正在播放的轨道 */
	private AudioVideoManager activeTrack;
	/**
	 * Keys are page indexes as strings; the int overloads turn the index into a key with "" +
	 * index, so putTrack(3, m) and getTrack("3") reach the same entry.
	 */
	private ArrayMap<String, AudioVideoManager> tracks = new ArrayMap<String, AudioVideoManager>();

	/**
	 * Holds one player per resource string; playEffect fills it and releaseEffects empties it.
	 */
	private Map<String, MediaPlayer> mediaPlayers = new HashMap<String, MediaPlayer>();

	private MediaPlaybackManager() {

	}

	private static MediaPlaybackManager instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MediaPlaybackManager getInstance() {
		if (instance == null) {
			instance = new MediaPlaybackManager();
		}
		return instance;
	}

	public void putTrack(int index, AudioVideoManager manager) {
		putTrack("" + index, manager);
	}

	public void putTrack(String index, AudioVideoManager manager) {
		// A manager already stored under the same key is replaced and is not released here, unlike
		// in removeTrack.
		tracks.put(index, manager);
	}

	public void removeTrack(int index) {
		removeTrack("" + index);
	}

	public void removeTrack(String index) {
		// Only a manager that was actually removed is released; a missing key does nothing.
		AudioVideoManager manager = tracks.remove(index);
		if (manager != null) {
			manager.release();
		}
	}

	public AudioVideoManager getCurrentTrack() {
		// The key is PlayerBusiness's current page index, so the result changes as the page
		// changes.
		return getTrack(PlayerBusiness.getInstance().getPageIndex());
	}

	public AudioVideoManager getTrack(int index) {
		return getTrack("" + index);
	}

	public AudioVideoManager getTrack(String index) {
		// An empty map gives null, the same as a missing key.
		if (tracks != null && tracks.size() != 0) {
			return tracks.get(index);
		}
		return null;
	}

	public void releaseAll() {
		if (tracks != null) {
			for (String key : tracks.keySet()) {
				AudioVideoManager value = tracks.get(key);
				if (value != null) {
					value.release();
				}
			}
		}
		// Tracks are cleared after each one has been released, and then the effect players are
		// freed as well.
		tracks.clear();
		releaseEffects();
	}

	/**
	 * 通知所有轨道有新的view开始播放
	 */
	public void attachView(AudioVideoView view) {

		for (String key : tracks.keySet()) {
			AudioVideoManager value = tracks.get(key);
			if (value != null) {
				value.pauseOthers(view);
			}
		}
	}

	public boolean hasPlayingTrack() {

		if (tracks != null) {
			// Scanning stops at the first track whose updateActiveView returns true, and that
			// track becomes activeTrack; tracks after it are not asked.
			for (String key : tracks.keySet()) {
				AudioVideoManager value = tracks.get(key);
				if (value != null) {
					if (value.updateActiveView()) {
						activeTrack = value;
						return true;
					}
				}
			}
		}
		return false;
	}

	public AudioVideoManager getPlayingTrack() {
		if (hasPlayingTrack()) {
			return activeTrack;
		}
		// A stale activeTrack is cleared when no track is playing, so callers never get an old
		// track.
		activeTrack = null;
		return null;
	}

	/**
	 * 将所有MediaPlayer销毁掉
	 */
	public void releaseEffects() {
		// The try block wraps the whole loop, so an IllegalStateException from any player is
		// logged and ends the loop before clear runs.
		try {
			for (String key : mediaPlayers.keySet()) {
				MediaPlayer value = mediaPlayers.get(key);
				if (value != null) {
					if (value.isPlaying()) {
						value.stop();
					}
					value.release();
				}
			}
			mediaPlayers.clear();
		} catch (IllegalStateException e) {
			Logger.log(e.getMessage());
		}
	}

	/**
	 * 播放音效，按资源缓存MediaPlayer，已缓存且未在播放时重新开始播放
	 */
	public void playEffect(String resource) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = mediaPlayers.get(resource);
			// On the first play of a resource, the player is prepared synchronously and started,
			// and it is cached only after start succeeds.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(CourseUrlBuilder.resolveElementUrl(resource));
				mediaPlayer.prepare();
				mediaPlayer.start();
				mediaPlayers.put(resource, mediaPlayer);
			} else {
				// A cached effect that is still playing is left alone rather than being started
				// again.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		} catch (IOException e) {
			// An IOException can come only from setDataSource or prepare, so the player released
			// here is the new, uncached one.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			e.printStackTrace();
		}

	}
}
