/*
 * Plays an ordered list of URL segments as one continuous timeline, using two ijk engines. One
 * engine plays the current segment while the other is loaded with the next segment once less than
 * 5000 ms of the current one is left to buffer; on completion the two swap roles. Segment start
 * and end times from mHJMSUrlItemList convert between global positions and each engine's local
 * positions for seeks, current position and buffering percent. Each engine reports through its own
 * inner listener, and only the engine currently in the playing role forwards events to the outer
 * listeners. Callers are expected to use the list form of setDataSource, then prepareAsync, then
 * start.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class HJMSMediaPlayer implements IHJMSMediaPlayer {

	private final String TAG = "HJMSMediaPlayer";
	/**
	 * Evaluated once when the class is initialised, by querying the platform codec list.
	 */
	private final static boolean mIsHardwareDecoderSupport = isHardwareDecoderSupport();

	private Context mContext;
	/**
	 * Arrays are sized by this value, but the playing/buffering roles always use indices 0 and 1,
	 * so the swap logic assumes exactly two engines.
	 */
	private final int mMediaPlayerCount = 2;
	/**
	 * Milliseconds. Used both as the preload window before a segment ends and as the minimum
	 * segment length for preloading.
	 */
	private final int mMediaPlayerPreBufferTime = 5000;

	/**
	 * Holds the segments, their global start and end times, and the cursor that getNextUrlItem and
	 * playNextUrl move.
	 */
	private HJMSUrlItemList mHJMSUrlItemList = new HJMSUrlItemList();

	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnPreparedListener mOnPreparedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;

	// 所有引擎
	private IMediaPlayer[] mMediaPlayerArray;
	/**
	 * Set when prepareAsync has been invoked on the engine at the same index in mMediaPlayerArray.
	 * It stops a second prepare until it is cleared again.
	 */
	private boolean[] mMediaPlayerPrepareStateArray;
	/**
	 * Set when onPrepared has arrived from the engine at the same index. getCurrentPosition reads
	 * it to decide whether a pending seek target should be reported instead.
	 */
	private boolean[] mMediaPlayerOnPrepareStateArray;
	/**
	 * Index 0 is left volume and index 1 is right volume. The array length happens to equal the
	 * engine count.
	 */
	private float[] mMediaPlayerVolumeArray;
	private float mMediaPlayerSpeed;
	/**
	 * Last non-null surface. It survives setSurface(null) so it can be reattached after a reset or
	 * a role swap.
	 */
	private Surface mSurface;

	/**
	 * Global seek target in ms, or -1. When it differs from mNewSeekTo, a seek is still waiting
	 * for the playing engine's onPrepared.
	 */
	private long mSeekTo;
	private long mNewSeekTo;
	private boolean mLooping;
	/**
	 * Allows onBufferingUpdate to preload the buffering engine. prepareMediaPlayer clears it so
	 * each segment triggers at most one preload.
	 */
	private boolean mMediaPlayerReadyForPrepare;
	/**
	 * Only the first onPrepared after setup or reset reaches the outer listener; later prepares
	 * come from internal segment switches.
	 */
	private boolean mMediaPlayerNeedNotifyOnPrepared;
	private boolean mMediaPlayerNeedNotifyRenderStart;
	/**
	 * Both manual flags are consumed in onPrepared, where buffering-end and seek-complete are sent
	 * by hand.
	 */
	private boolean mMediaPlayerNeedManualNotifyonSeekComplete;
	private boolean mMediaPlayerNeedManualNotifyBufferEnd;
	/**
	 * Set by the final segment's completion. While it stays set, getCurrentPosition reports the
	 * full duration and seekTo reloads a segment.
	 */
	private boolean mMediaPlayerPlayComplete;
	/**
	 * Records whether speed or volume were ever set, so resetWithConfig can reapply them after an
	 * engine reset wipes them.
	 */
	private boolean mMediaPlayerNeedUpdateSpeed;
	private boolean mMediaPlayerNeedUpdateVolume;

	/**
	 * The two role fields always point into mMediaPlayerArray and are exchanged in onCompletion.
	 */
	private IMediaPlayer mMediaPlayerPlaying;
	private IMediaPlayer mMediaPlayerBuffing;

	public HJMSMediaPlayer() {
		// Both engines are created up front and reused for every segment; they are only reset,
		// never recreated.
		mMediaPlayerArray = new IMediaPlayer[mMediaPlayerCount];
		mMediaPlayerPrepareStateArray = new boolean[mMediaPlayerCount];
		mMediaPlayerOnPrepareStateArray = new boolean[mMediaPlayerCount];
		mMediaPlayerVolumeArray = new float[mMediaPlayerCount];
		for (int i = 0; i < mMediaPlayerCount; i++) {
			mMediaPlayerArray[i] = createMediaPlayer();
			mMediaPlayerPrepareStateArray[i] = false;
			mMediaPlayerOnPrepareStateArray[i] = false;
		}

		mSeekTo = -1;
		mNewSeekTo = -1;
		mLooping = false;
		mMediaPlayerReadyForPrepare = true;
		mMediaPlayerNeedNotifyOnPrepared = true;
		mMediaPlayerNeedNotifyRenderStart = true;
		mMediaPlayerNeedManualNotifyonSeekComplete = false;
		mMediaPlayerNeedManualNotifyBufferEnd = false;
		mMediaPlayerPlayComplete = false;
		mMediaPlayerNeedUpdateSpeed = false;
		mMediaPlayerNeedUpdateVolume = false;
		
		mMediaPlayerPlaying = mMediaPlayerArray[0];
		mMediaPlayerBuffing = mMediaPlayerArray[1];
		// Listeners are set on both engines and then cleared again on the buffering one, so only
		// the playing engine reports.
		setMediaPlayerListener(mMediaPlayerPlaying);
		setMediaPlayerListener(mMediaPlayerBuffing);
		resetMediaPlayerListener(mMediaPlayerBuffing);
	}

	// 是否支持h264硬件解码
	public static boolean isHardwareDecoderSupport() {
		// Returns true at the first non-encoder codec that reports capabilities for video/avc.
		// Codecs whose getCapabilitiesForType throws IllegalArgumentException are skipped. Below
		// API 16 the result is false without any scan.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo codeinfo = MediaCodecList.getCodecInfoAt(i);
				try {
					if (codeinfo.isEncoder()) {
						continue; // 过滤encoder
					}
					if (null == codeinfo.getCapabilitiesForType("video/avc")) {
						continue; // 过滤不支持h264的解码器
					}
					DebugLog.d("isHardwareDecoderSupport", "android h264 hardware decoder supported !!!");
					return true;
				} catch (IllegalArgumentException e) {
					continue;
				}
			}
		}
		DebugLog.d("isHardwareDecoderSupport", "android h264 hardware decoder—>NOT supported");
		return false;
	}

	@Override
	public void prepareAsync() {
		// Prepares only the playing engine, without start-on-prepared. It does nothing if
		// prepareAsync was already invoked on that engine.
		prepareAsync(mMediaPlayerPlaying, false);
	}

	@Override
	public void start() {
        mMediaPlayerPlayComplete = false;
        // Listeners are rebound each time because roles may have swapped since they were last set;
        // the buffering engine is then cleared again.
        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        resetMediaPlayerListener(mMediaPlayerBuffing);
        mMediaPlayerPlaying.start();
	}

	@Override
	public void stop() {
		// Only the playing engine is stopped; a preloaded buffering engine is left as it is.
		mMediaPlayerPlaying.stop();
	}

	@Override
	public void pause() {
		mMediaPlayerPlaying.pause();
	}

	@Override
	public void reset() {
		// Both engines are reset, the list cursor and times are cleared, and resetVariable puts
		// the roles back at indices 0 and 1. mSeekTo and mNewSeekTo are not touched.
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				mMediaPlayerArray[i].reset();
			}
		}
		mHJMSUrlItemList.urlListInfoReset();
		resetVariable();
	}

	@Override
	public void seekTo(long msec) {
        // A target equal to the total duration is accepted; negative values or values beyond it
        // are only logged.
        if (msec > mHJMSUrlItemList.getDuration() || msec < 0) {
            DebugLog.e(TAG, "msec is error");
            return;
        }
        // One-element arrays act as out-parameters for getTimeOfCurrentPlayingUrl.
        int[] startTime = new int[1];
        int[] endTime = new int[1];
        mSeekTo = msec;
        // If the target lies in another segment, the playing engine is reset and reloaded with
        // that segment, and the seek itself is applied later in onPrepared.
        if (mHJMSUrlItemList.isSeekToNextInnerURL(mSeekTo)) {
            DebugLog.d(TAG, "seekTo msec0 " + msec + "?=" + mSeekTo);
            mMediaPlayerPlayComplete = false;
            processSeekToNextUrl();
        } else {
            DebugLog.d(TAG, "seekTo msec1 " + msec + "?=" + mSeekTo);
            // After the last segment has completed, the engine is not seeked directly; the segment
            // containing mSeekTo is loaded afresh instead.
            if (mMediaPlayerPlayComplete) {
                mMediaPlayerPlayComplete = false;
                processSeekToNextUrl();
            } else {
                mMediaPlayerPlayComplete = false;
                if (!mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime) || mSeekTo - startTime[0] < 0) {
                    DebugLog.e(TAG, "url or seektime is error");
                } else {
                    // The global target is converted to an engine-local offset: a segment starting
                    // at 60000 and a seek to 75000 give seekTo(15000).
                    mMediaPlayerPlaying.seekTo(mSeekTo - startTime[0]);
                }
            }
        }
	}

	@Override
	public void release() {
		// Surface and display are detached from each engine before it is released.
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				mMediaPlayerArray[i].setSurface(null);
                mMediaPlayerArray[i].setDisplay(null);
				mMediaPlayerArray[i].release();
			}
		}
	}

	@Override
	public int getVideoWidth() {
		int nVideoWidth = 0;
		if (mMediaPlayerPlaying != null) {
			nVideoWidth = mMediaPlayerPlaying.getVideoWidth();
		}
		return nVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		int nVideoHeight = 0;
		if (mMediaPlayerPlaying != null) {
			nVideoHeight = mMediaPlayerPlaying.getVideoHeight();
		}
		return nVideoHeight;
	}

	@Override
	public long getCurrentPosition() {
        int[] startTime = new int[1];
        int[] endTime = new int[1];
        // Any non-zero engine position means playback has resumed, so the completion flag is
        // dropped.
        long curPosition = mMediaPlayerPlaying.getCurrentPosition();
        if (curPosition != 0) {
            mMediaPlayerPlayComplete = false;
        }
        if (mMediaPlayerPlayComplete) {
            return mHJMSUrlItemList.getDuration();
        }
        if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) {
            // While a seek is pending and the playing engine has not reached onPrepared, the
            // target is returned so the position does not jump back. Otherwise the result is
            // segment start plus engine position, for example 60000 + 4200 = 64200. The result is
            // -1 when the list gives no current segment times.
            return (mSeekTo != mNewSeekTo && !getMediaPlayerOnPrepareState(mMediaPlayerPlaying)) ? mSeekTo : (startTime[0] + curPosition);
        } else {
            return -1;
        }
	}

	@Override
	public long getDuration() {
		return mHJMSUrlItemList.getDuration();
	}

	@Override
	public int getVideoSarNum() {
		// The sample aspect ratio is reported as a fixed 1:1 without asking the engines.
		return 1;
	}

	@Override
	public int getVideoSarDen() {
		return 1;
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		// Only the playing engine gets the holder; after a role swap only setSurface moves the
		// output.
		mMediaPlayerPlaying.setDisplay(sh);
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayerPlaying.isPlaying();
	}

	@Override
	public void setDataSource(Context context, List<HJMSUrlItem> urlList, long startTime) {
		// A null context or null list is only logged, and the player stays without a source.
		if ((null == context) || (null == urlList)) {
			DebugLog.e("setDataSource", "parameter error");
			return;
		}

		mHJMSUrlItemList.initUrlItemList(urlList);

		// An out-of-range start falls back to 0. A start exactly at the end is moved back 2000 ms;
		// for a 120000 ms list, playback starts at 118000.
		if ((startTime < 0) || (startTime > mHJMSUrlItemList.getDuration())) {
			DebugLog.e("setDataSource", "startTime error, begin with 0");
			startTime = 0;
		} else {
			if (startTime == mHJMSUrlItemList.getDuration()) {
				startTime -= 2000;
			}
		}

		mContext = context;
		try {
			HJMSUrlItem curUrlItem;
			// A positive start selects the segment containing it. Zero takes the next item from
			// the cursor, and the cursor is then advanced past it.
			if (startTime > 0) {
				curUrlItem = mHJMSUrlItemList.getUrlItemByTime(startTime);
			} else {
				curUrlItem = mHJMSUrlItemList.getNextUrlItem();
			}

			setDataSource(mMediaPlayerPlaying, curUrlItem);
			mHJMSUrlItemList.playNextUrl();
		} catch (Exception e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, -1004, 0);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void setDataSource(Context context, Uri uri) {
		// Only the segment-list form of setDataSource is supported; every single-source variant
		// throws.
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setDataSource(Context context, Uri uri, ByteBuffer buffer, int size, Map<String, String> headers) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setDataSource(String path, ByteBuffer buf, int size) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setDataSource(FileDescriptor fd) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setDataSource(IMediaDataSource mediaDataSource) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public String getDataSource() {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setSurface(Surface surface) {
		// A null surface is still passed to the engine to detach it, but mSurface keeps the
		// previous surface so it can be reattached later.
		if (null != surface) {
			mSurface = surface;
		}
		mMediaPlayerPlaying.setSurface(surface);
	}

	/*
	 * ------------------------------------------------------------------------
	 * 所有引擎参数设置
	 */
	@Override
	public void setOption(int category, String name, String value) {
		// Options are applied to both engines. setMediaPlayerDefaultOption runs again before every
		// prepare, so it overwrites any option with the same name set here.
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				((IjkMediaPlayer) mMediaPlayerArray[i]).setOption(category, name, value);
			}
		}
	}

	@Override
	public void setOption(int category, String name, long value) {
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				((IjkMediaPlayer) mMediaPlayerArray[i]).setOption(category, name, value);
			}
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * 对外Listener设置
	 */
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	/**
	 * The size-change listener is not stored, so it is never called.
	 */
	@Override
	public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void setKeepInBackground(boolean keepInBackground) {
	}

	@Override
	// 每次设置的speed遍历设置给所有引擎
	public void setSpeed(float speed) {
		// Stored and flagged so resetWithConfig can reapply it to an engine after a reset.
		mMediaPlayerNeedUpdateSpeed = true;
		mMediaPlayerSpeed = speed;
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				mMediaPlayerArray[i].setSpeed(mMediaPlayerSpeed);
			}
		}
	}

    @Override
    //每次设置的音量遍历设置给所有引擎
    public void setVolume(float leftVolume, float rightVolume) {
        // Stored and flagged so resetWithConfig can reapply the pair after an engine reset.
        mMediaPlayerNeedUpdateVolume = true;
        mMediaPlayerVolumeArray[0] = leftVolume;
        mMediaPlayerVolumeArray[1] = rightVolume;
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setVolume(mMediaPlayerVolumeArray[0],
                        mMediaPlayerVolumeArray[1]);
            }
        }
    }

	@Override
	// looping由本类按url列表处理, 所有引擎本身都不循环
	public void setLooping(boolean looping) {
		// The engines never loop by themselves. At the last segment, onCompletion reads this flag
		// to decide whether to go on.
		mLooping = looping;
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				mMediaPlayerArray[i].setLooping(false);
			}
		}
	}

	@Override
	public boolean isLooping() {
		return mLooping;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayerPlaying.getAudioSessionId();
	}

	@Override
	public MediaInfo getMediaInfo() {
		return mMediaPlayerPlaying.getMediaInfo();
	}

	@Override
	public IjkTrackInfo[] getTrackInfo() {
		// Track information is not exposed and always comes back as null.
		return null;
	}

	@Override
	public boolean isPlayable() {
		return true;
	}

	@Override
	public void setLogEnabled(boolean enable) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		throw new UnsupportedOperationException("no support");
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		throw new UnsupportedOperationException("no support");
	}

	public void native_setLogLevel(int level) {
		for (int i = 0; i < mMediaPlayerCount; i++) {
			if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
				// This is a static call, so the level is process-wide and the loop only repeats
				// the same call.
				IjkMediaPlayer.native_setLogLevel(level);
			}
		}
	}

	/*
	 * ------------------------------------------------------------------------
	 * 内部函数，成员变量复位; 所有引擎统一按照这个reset函数复位
	 */
	private void resetVariable() {
		// Clears prepare state and notification flags and puts roles back at indices 0 and 1.
		// Speed, volume, looping and seek targets are kept.
		mMediaPlayerReadyForPrepare = true;
		mMediaPlayerNeedNotifyOnPrepared = true;
		mMediaPlayerNeedNotifyRenderStart = true;
		mMediaPlayerNeedManualNotifyonSeekComplete = false;
		mMediaPlayerNeedManualNotifyBufferEnd = false;
		mMediaPlayerPlayComplete = false;

		for (int i = 0; i < mMediaPlayerCount; i++) {
			mMediaPlayerPrepareStateArray[i] = false;
			mMediaPlayerOnPrepareStateArray[i] = false;
		}
		mMediaPlayerPlaying = mMediaPlayerArray[0];
		mMediaPlayerBuffing = mMediaPlayerArray[1];
		setMediaPlayerListener(mMediaPlayerPlaying);
		setMediaPlayerListener(mMediaPlayerBuffing);
		resetMediaPlayerListener(mMediaPlayerBuffing);
	}

	/*
	 * 内部函数，设置引擎默认option, 所有引擎统一按照这个函数设置
	 */
	private void setMediaPlayerDefaultOption(IMediaPlayer mediaPlayer) {
		// Runs at creation and again before each prepareAsync, so every segment starts from these
		// values. prepareAsync may then raise start-on-prepared to 1.
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-rv32");
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 3000000L);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L);
	}

	/*
	 * 内部函数，引擎一样的player.create()
	 */
	private IMediaPlayer createMediaPlayer() {
		IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
		ijkMediaPlayer.setLooping(false);
		// The log level is global to the native library, so each engine creation sets it again.
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
		setMediaPlayerDefaultOption(ijkMediaPlayer);
		return ijkMediaPlayer;
	}

	/*
	 * 内部函数，设置引擎Listener
	 */
	private void setMediaPlayerListener(IMediaPlayer mediaPlayer) {
		// Each engine gets its own listener object bound to that engine, so callbacks can be
		// checked against the role it currently holds.
		IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
		HJMSMediaPlayerListener hjmsMediaPlayerListener = new HJMSMediaPlayerListener(mediaPlayer);
		ijkMediaPlayer.setOnInfoListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setOnCompletionListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setOnErrorListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setOnBufferingUpdateListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setOnPreparedListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setOnSeekCompleteListener(hjmsMediaPlayerListener);
		ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/*
	 * 内部函数，reset引擎Listener
	 */
	private void resetMediaPlayerListener(IMediaPlayer mediaPlayer) {
		((IjkMediaPlayer) (mediaPlayer)).resetListeners();
	}

	/*
	 * 内部函数，根据 HJMSUrlItem的 Item Playmode类型处理setDataSource
	 */
	private void setDataSource(IMediaPlayer mediaPlayer, HJMSUrlItem urlItem) {
		// Playmode 0 loads a parsed URI. Playmode 1 loads the item's in-memory buffer using its
		// capacity as the size. Any other mode leaves the engine without a source. Exceptions are
		// reported to the outer error listener.
		if ((null == mediaPlayer) || (null == urlItem)) {
			DebugLog.e(TAG, "setDataSource para error");
			return;
		}

		try {
			if (urlItem.getUrlItemPlaymode() == 0) {
				Uri uri = Uri.parse(urlItem.getUrlItemUrl());
				mediaPlayer.setDataSource(mContext, uri);
			} else if (urlItem.getUrlItemPlaymode() == 1) {
				ByteBuffer byteBuffer = urlItem.getUrlItemBuffer();
				mediaPlayer.setDataSource(urlItem.getUrlItemUrl(), byteBuffer, byteBuffer.capacity());
			}
		} catch (Exception e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, -1004, 0);
			}
			e.printStackTrace();
		}
	}

	/*
	 * 内部函数，引擎中变量重置
	 */
	private void resetWithConfig(IMediaPlayer mediaPlayer) {
		// reset clears per-engine settings, so volume and speed are reapplied, but only if the
		// caller ever set them.
		mediaPlayer.reset();
		if (mMediaPlayerNeedUpdateVolume) {
            mediaPlayer.setVolume(mMediaPlayerVolumeArray[0],mMediaPlayerVolumeArray[1]);
        }
		if (mMediaPlayerNeedUpdateSpeed) {
            mediaPlayer.setSpeed(mMediaPlayerSpeed);
		}
	}

	/*
	 * 内部函数，非阻塞prepare
	 */
	private boolean prepareAsync(IMediaPlayer mediaPlayer, boolean startOnPrepared) {
		if (null == mediaPlayer) {
			DebugLog.e(TAG, "prepareAsync mPlayer is null");
		}
		// Prepares at most once until the prepare flag is cleared. start-on-prepared is set after
		// the defaults so the defaults do not overwrite it. Returns whether a prepare was started.
		if (!getMediaPlayerPrepareState(mediaPlayer)) {
			setMediaPlayerDefaultOption(mediaPlayer);
			if (startOnPrepared) {
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
			}
			DebugLog.d(TAG, "prepareAsync mPlayer " + mediaPlayer + " " + startOnPrepared);
			mediaPlayer.prepareAsync();
			updateMediaPlayerPrepareState(mediaPlayer, true);
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 内部函数，跳转到下一个url
	 */
	private void processSeekToNextUrl() {
		int[] startTime = new int[1];
		int[] endTime = new int[1];

		// Listeners on both engines are cleared first, so neither reports through the wrapper
		// while the playing engine is reset and reloaded.
		resetMediaPlayerListener(mMediaPlayerPlaying);
		resetMediaPlayerListener(mMediaPlayerBuffing);
		// The engine's surface is detached for the reset and then reattached from mSurface, which
		// setSurface(null) leaves unchanged.
		setSurface(null);
		resetWithConfig(mMediaPlayerPlaying);
		setMediaPlayerListener(mMediaPlayerPlaying);
		// 如果url切换，还将原有的mMediaPlayerPlaying中是否被prepare过的状态变量值清除;
		updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, false);
		setSurface(mSurface);
		updateMediaPlayerPrepareState(mMediaPlayerPlaying, false);

		try {
			// Loads the segment containing mSeekTo and then advances the list cursor past it.
			HJMSUrlItem urlItem = mHJMSUrlItemList.getUrlItemByTime(mSeekTo);
			setDataSource(mMediaPlayerPlaying, urlItem);
			mHJMSUrlItemList.playNextUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Seeking to 0 re-arms the render-start notice and allows preloading at once.
		if (mSeekTo == 0) {
			mMediaPlayerNeedNotifyRenderStart = true;
			updateMediaPlayerReadyForPrepareFlag(true);
		} else {
			// Preloading is allowed only when more than 5000 ms remain: with a segment ending at
			// 90000, a seek to 87000 leaves 3000, so the flag is cleared.
			if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime) && (mSeekTo - startTime[0]) > 0) {
				// 如果seek到url的结尾5秒之内，就不能在“seekto消息回复”前，去perpare下一个引擎，而是要等“存在播放画面后”再invoke“下一个url的引擎prepare”.
				if (endTime[0] - mSeekTo > mMediaPlayerPreBufferTime) {
					updateMediaPlayerReadyForPrepareFlag(true);
				} else {
					updateMediaPlayerReadyForPrepareFlag(false);
				}
			}
		}

		// seek正好落在url起点时，需在onPrepared中手动通知缓冲结束和seek完成
		if (mSeekTo - startTime[0] == 0) {
			mMediaPlayerNeedManualNotifyBufferEnd = true;
			mMediaPlayerNeedManualNotifyonSeekComplete = true;
		}

		// The engine starts by itself on prepare only if a surface is available.
		prepareAsync(mMediaPlayerPlaying, mSurface == null ? false : true);
		// Any next segment preloaded in the buffering engine is discarded because the timeline
		// position has moved.
		resetWithConfig(mMediaPlayerBuffing);
		updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);
		updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
	}

	/*
	 * 内部函数，更新mMediaPlayerReadyForPrepare标记
	 */
	private synchronized void updateMediaPlayerReadyForPrepareFlag(boolean readyForPrepare) {
		// The setters are synchronized, but the matching getters read without locking.
		mMediaPlayerReadyForPrepare = readyForPrepare;
	}

	/*
	 * 内部函数，获取mMediaPlayerReadyForPrepare标记
	 */
	private boolean getMediaPlayerReadyForPrepareFlag() {
		return mMediaPlayerReadyForPrepare;
	}

	/*
	 * 内部函数，更新对应引擎是否invoke过prepareAsync flag
	 */
	private synchronized void updateMediaPlayerPrepareState(IMediaPlayer mediaPlayer, boolean preparedState) {
		// Looks up the engine's index by identity. An engine that is not in the array leaves the
		// state unchanged.
		int i = 0;
		for (; i < mMediaPlayerCount; i++) {
			if (mediaPlayer == mMediaPlayerArray[i]) {
				break;
			}
		}
		if (i >= mMediaPlayerCount) {
			return;
		}
		mMediaPlayerPrepareStateArray[i] = preparedState;
	}

	/*
	 * 内部函数，更新对应引擎是否发生过prepared消息 flag
	 */
	private synchronized void updateMediaPlayerOnPrepareState(IMediaPlayer mediaPlayer, boolean preparedState) {
		int i = 0;
		for (; i < mMediaPlayerCount; i++) {
			if (mediaPlayer == mMediaPlayerArray[i]) {
				break;
			}
		}
		if (i >= mMediaPlayerCount) {
			return;
		}
		mMediaPlayerOnPrepareStateArray[i] = preparedState;
	}

	/*
	 * 内部函数，获取对应引擎是否invoke过preparflag
	 */
	private boolean getMediaPlayerPrepareState(IMediaPlayer mediaPlayer) {
		// An engine that is not found counts as never prepared.
		int i = 0;
		for (; i < mMediaPlayerCount; i++) {
			if (mediaPlayer == mMediaPlayerArray[i]) {
				break;
			}
		}
		if (i >= mMediaPlayerCount) {
			return false;
		}
		return mMediaPlayerPrepareStateArray[i];
	}

	/*
	 * 内部函数，获取对应引擎是否流程走完onprepare
	 */
	private boolean getMediaPlayerOnPrepareState(IMediaPlayer mediaPlayer) {
		int i = 0;
		for (; i < mMediaPlayerCount; i++) {
			if (mediaPlayer == mMediaPlayerArray[i]) {
				break;
			}
		}
		if (i >= mMediaPlayerCount) {
			return false;
		}
		return mMediaPlayerOnPrepareStateArray[i];
	}

	/*
	 * 内部函数，准备指定的mediaPlayer
	 */
	private void prepareMediaPlayer(IMediaPlayer mediaPlayer, boolean startOnPrepared) {
		try {
			// Takes the item at the list cursor without advancing it; onCompletion advances the
			// cursor after the roles swap.
			HJMSUrlItem urlItem = mHJMSUrlItemList.getNextUrlItem();
			setDataSource(mediaPlayer, urlItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		prepareAsync(mediaPlayer, startOnPrepared);
		// Cleared so further buffering updates for the same segment do not prepare again.
		updateMediaPlayerReadyForPrepareFlag(false);
	}

	/*
	 * 内部类，引擎回调
	 */
	class HJMSMediaPlayerListener implements OnBufferingUpdateListener, OnInfoListener, OnErrorListener, OnCompletionListener, OnPreparedListener, OnSeekCompleteListener {

		/**
		 * The engine this listener was created for. Each callback compares it with the current
		 * playing role, because roles change on every completion.
		 */
		IMediaPlayer mPlayer;

		HJMSMediaPlayerListener(IMediaPlayer iMediaPlayer) {
			mPlayer = iMediaPlayer;
		}

		@Override
		public void onPrepared(IMediaPlayer iMediaPlayer) {

			if (mMediaPlayerPlaying == mPlayer) {
				DebugLog.d(TAG, "onPrepared PlayerPlaying");
				updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, true);

				// A seek still pending into this segment is applied once the engine is ready, as a
				// local offset. More than 5000 ms left before the segment end also re-enables
				// preloading.
				if (mNewSeekTo != mSeekTo && !mHJMSUrlItemList.isSeekToNextInnerURL(mSeekTo)) {
					int[] startTime = new int[1];
					int[] endTime = new int[1];
					mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime);
					if (mSeekTo - startTime[0] > 0) {
						mMediaPlayerPlaying.seekTo(mSeekTo - startTime[0]);
					}

					if (endTime[0] - mSeekTo > mMediaPlayerPreBufferTime) {
						updateMediaPlayerReadyForPrepareFlag(true);
					}
				}
				// Marks the seek as applied, so getCurrentPosition switches back to segment start
				// plus engine position.
				mNewSeekTo = mSeekTo;

				if (mMediaPlayerNeedNotifyOnPrepared && mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(HJMSMediaPlayer.this);
				}

				// 非首次prepared时，按需手动通知缓冲结束和seek完成
				if (mMediaPlayerNeedNotifyOnPrepared == false) {
					if (mMediaPlayerNeedManualNotifyBufferEnd && mOnInfoListener != null) {
						mMediaPlayerNeedManualNotifyBufferEnd = false;
						// Sends the buffering-end code through this listener's own onInfo, which
						// forwards it outward.
						onInfo(iMediaPlayer, 702, 0);
					}
					if (mMediaPlayerNeedManualNotifyonSeekComplete) {
						mMediaPlayerNeedManualNotifyonSeekComplete = false;
						onSeekComplete(iMediaPlayer);
					}
				}

				mMediaPlayerPlayComplete = false;
				mMediaPlayerNeedNotifyOnPrepared = false;

			} else {
				DebugLog.d(TAG, "onPrepared PlayerBuffing");
				// The buffering engine only records readiness; it is started later by
				// onCompletion.
				updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, true);
			}

		}

		@Override
		public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int itemPercent) {
			if (mMediaPlayerPlaying == mPlayer) {
				// Converts the engine's percent into buffered ms: a 30000 ms segment at 50% gives
				// 15000.
				double duration = mMediaPlayerPlaying.getDuration() * (itemPercent / 100.0);
				if (mOnBufferingUpdateListener != null) {
					int[] startTime = new int[1];
					int[] endTime = new int[1];
					if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) {
						// Maps to the whole list: a segment starting at 60000 in a 120000 list
						// gives (60000 + 15000) / 120000 * 100 = 62.5, which is truncated to 62.
						double percent = (startTime[0] + duration) / mHJMSUrlItemList.getDuration() * 100;
						DebugLog.d(TAG, "percent: " + percent + " " + itemPercent);
						mOnBufferingUpdateListener.onBufferingUpdate(HJMSMediaPlayer.this, (int) percent);
					}
				}
				// Preloads the next item when less than 5000 ms of the segment is left unbuffered:
				// 30000 ms at 90% leaves 3000. Segments of 5000 ms or less are never preloaded.
				if ((getMediaPlayerReadyForPrepareFlag()) && (mMediaPlayerPlaying.getDuration() - duration < mMediaPlayerPreBufferTime) && (mMediaPlayerPlaying.getDuration() > mMediaPlayerPreBufferTime)) {
					DebugLog.d("onBufferingUpdate ", "prepare BuffingMediaPlayer");
					prepareMediaPlayer(mMediaPlayerBuffing, false);
				}

			}
		}

		@Override
		public void onCompletion(IMediaPlayer iMediaPlayer) {

			if (mMediaPlayerPlaying == mPlayer) {
				DebugLog.d(TAG, "onCompletion ："+"curIndex: " + mHJMSUrlItemList.getCurUrlIndex() + "startTime: " + mHJMSUrlItemList.getCurUrlItem().getUrlItemStarttime() + "endTime: " + mHJMSUrlItemList.getCurUrlItem().getUrlItemEndtime()+"duration:"+mMediaPlayerPlaying.getDuration());

				// The outer completion fires only for the last segment; with looping enabled,
				// playback still continues below.
				if (mOnCompletionListener != null && (mHJMSUrlItemList.getUrlItemCount() - 1) == mHJMSUrlItemList.getCurUrlIndex()) {
					mMediaPlayerNeedNotifyRenderStart = true;
					mMediaPlayerPlayComplete = true;
					mOnCompletionListener.onCompletion(HJMSMediaPlayer.this);
					DebugLog.d("onCompletion ", "notify onCompletion");
				}

				// The finished engine is reset and start-on-prepared is set back to 0 before it
				// becomes the buffering engine.
				resetWithConfig(mMediaPlayerPlaying);
				mMediaPlayerPlaying.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

				IMediaPlayer tmpIMediaPlayer = mMediaPlayerBuffing;
				mMediaPlayerBuffing = mMediaPlayerPlaying;
				mMediaPlayerPlaying = tmpIMediaPlayer;

				// The old engine's listeners are cleared. The new playing engine gets listeners
				// only in the continuation branch below.
				resetMediaPlayerListener(mMediaPlayerBuffing);

				// 如果url切换，还将原有的mMediaPlayerBuffing中是否被prepare过的状态变量值清除
				updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(HJMSMediaPlayer.this, 10003, 0);
				}
				// Moves the remembered surface to the engine that now plays.
				setSurface(mSurface);
				// Allows the new playing engine to preload the next segment, and frees the old
				// engine for another prepare.
				updateMediaPlayerReadyForPrepareFlag(true);
				updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);

				// Continues when this is not the last segment, or when it is the last one and
				// looping is on.
				if (((mHJMSUrlItemList.getCurUrlIndex() < (mHJMSUrlItemList.getUrlItemCount() - 1))) || (mHJMSUrlItemList.getCurUrlIndex() == (mHJMSUrlItemList.getUrlItemCount() - 1) && mLooping)) {
					// If no preload happened, for example after a seek close to the end, the next
					// item is loaded with start-on-prepared and buffering-end is sent by hand in
					// onPrepared. Otherwise the preloaded engine is only started.
					if (!getMediaPlayerPrepareState(mMediaPlayerPlaying)) {
						mMediaPlayerNeedManualNotifyBufferEnd = true;
						prepareMediaPlayer(mMediaPlayerPlaying, true);
					} else {
						// 这里mMediaPlayerPlaying在played complete前，是非play状态
						mMediaPlayerPlaying.start();
					}
					// The cursor is advanced after the next item has been taken for this engine.
					mHJMSUrlItemList.playNextUrl();
					setMediaPlayerListener(mMediaPlayerPlaying);
				}

			}
		}

		@Override
		public void onSeekComplete(IMediaPlayer iMediaPlayer) {
			// Only the playing engine's seek completions are forwarded; a buffering engine's are
			// dropped.
			if (mMediaPlayerPlaying == mPlayer) {
				DebugLog.d(TAG, "onSeekComplete " + iMediaPlayer);
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(HJMSMediaPlayer.this);
				}
			}
		}

		@Override
		public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
			// The return value is true only when the playing engine's error was forwarded; the
			// buffering engine's errors return false.
			if (mMediaPlayerPlaying == mPlayer) {
				DebugLog.d(TAG, "onError " + iMediaPlayer);
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(HJMSMediaPlayer.this, what, extra);
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
			if (mMediaPlayerPlaying == mPlayer) {
				DebugLog.d(TAG, "onInfo " + iMediaPlayer);
				switch (what) {
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					// Rendering start first re-enters onInfo with 10003. That code goes through
					// the default case and is forwarded as it is; rendering start is then handled
					// below.
					onInfo(iMediaPlayer, 10003, 0);
					DebugLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
					break;

				case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					DebugLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_START:");
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_END:");
					break;
				case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
					DebugLog.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
					break;
				case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					DebugLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
					break;
				case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					DebugLog.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
					break;
				case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
					DebugLog.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
					break;
				case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
					DebugLog.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
					break;
				case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
					DebugLog.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
					DebugLog.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
					break;
				case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
					DebugLog.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
					break;
				default:
					break;
				}

				// Rendering start is forwarded once until a seek to 0 or the final completion
				// re-arms it. All other codes are forwarded every time a listener is set.
				if ((mOnInfoListener != null) && ((mMediaPlayerNeedNotifyRenderStart) || (what != IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START))) {
					mOnInfoListener.onInfo(HJMSMediaPlayer.this, what, extra);
					if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						mMediaPlayerNeedNotifyRenderStart = false;
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}
}
