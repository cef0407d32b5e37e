/*
 * Plays one audio item at a time through a single shared MediaPlayer, from an http(s) URL or a
 * local file, and exposes its state to callers. play(String) records the requested path and
 * status, winds up the previous request, and then plays a cached copy of the URL or downloads it
 * into the audio cache first. simplePlay builds a fresh player, prepares it asynchronously, starts
 * it only after transient audio focus is granted, and turns player events into status changes and
 * caller callbacks. stopPlayInner releases the player and gives up focus, and the focus listener
 * pauses, resumes or stops playback as focus changes. The status and playing path are static and
 * shared by the singleton, and every query method reads them.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.FileDownloadInfo;

/**
 * Simple audio play helper.
 */
@Deprecated
public class JSMediaPlayHelperBack {

    /**
     * Error codes passed as the first argument of OnPlayErrorListener.onError. Every error path
     * also sets the play status to error.
     */
    public static final int ERROR_CODE_MEDIA_INVALID = 0;
    public static final int ERROR_CODE_MEDIA_NOT_EXIST = 1;
    public static final int ERROR_CODE_PATH_INVALID = 2;
    public static final int ERROR_CODE_URL_INVALID = 3;
    public static final int ERROR_CODE_NETWORK_ERROR = 4;

    /**
     * The extra argument carries the HTTP status for network failures, MediaPlayer's what code for
     * player errors, -1 when setDataSource or prepareAsync throws IOException, and 0 in the
     * remaining cases.
     */
    public static abstract class OnPlayErrorListener {
        /**
         * Play on error callback
         * 
         * @param errorCode
         * {@link JSMediaPlayHelperBack#ERROR_CODE_MEDIA_INVALID}
         * {@link JSMediaPlayHelperBack#ERROR_CODE_MEDIA_NOT_EXIST}
         * {@link JSMediaPlayHelperBack#ERROR_CODE_PATH_INVALID}
         * {@link JSMediaPlayHelperBack#ERROR_CODE_URL_INVALID}
         * {@link JSMediaPlayHelperBack#ERROR_CODE_NETWORK_ERROR}
         * @param extra
         */
        public abstract void onError(int errorCode, int extra);
    }

    /**
     * Only stop() is called from this class, when a different control is bound or when stopPlay
     * runs.
     */
    public static interface ISimpleAudioControl {
        void play(String path);

        void stop();
    }

    /**
     * Volatile so the double-checked locking in instance(Context) publishes a fully built object.
     */
    private static volatile com.quavivik.js.util.media.JSMediaPlayHelperBack mInstance;

    /**
     * MediaPlayer instance
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Set by the constructor and used by playHttpAudio and playHttpsAudio.
     */
    private static Context applicationContext;

    /**
     * Set once by the constructor; buildAudioFilePath is static but reads this, so
     * instance(Context) must have run before it is called.
     */
    private static File mCacheDir;

    /**
     * The isPlaying, isPrepare and isPause queries read this value, not the MediaPlayer itself.
     */
    private static int mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_IDLE;

    /**
     * The control bound through bindUIControl, or null when stopPlay has unbound it.
     */
    private ISimpleAudioControl mUiControl;

    /**
     * The path the isPlaying/isPrepare/isPause(String) queries match against, where "" means
     * nothing is current; completion, player errors and stopPlay clear it.
     */
    private static String mPlayingPath = "";

    /**
     * Completion listener of the last play(String) call. It is invoked when the next play(String)
     * call replaces it, unless its playback has completed by then.
     */
    MediaPlayer.OnCompletionListener mPreivousOnCompletionListener;

    /**
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and unknown codes leave playback unchanged.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopPlayInner();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                default:
                    break;
            }
        }
    };

    protected AudioManager mAM;

    /**
     * Asks for transient focus on the music stream; the result is true only when the request is
     * granted, and stopPlayInner abandons the focus again.
     */
    protected boolean requestFocus()
    {
        return mAM.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static com.quavivik.js.util.media.JSMediaPlayHelperBack instance(Context context) {
        if (mInstance == null) {
            synchronized (com.quavivik.js.util.media.JSMediaPlayHelperBack.class) {
                if (mInstance == null) {
                    mInstance = new com.quavivik.js.util.media.JSMediaPlayHelperBack(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * The cache directory is resolved and created here once, so a URL keeps the same cache
     * location for the life of the process.
     */
    private JSMediaPlayHelperBack(Context context) {
        applicationContext = context.getApplicationContext();
        mAM = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        mCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    /**
     * play
     * 
     * @param audio audioPath
     */
    public void play(String audio, MediaPlayer.OnPreparedListener onPreparedListener,
            MediaPlayer.OnCompletionListener onCompletionListener,
            OnPlayErrorListener onPlayErrorListener) {
        // Recording the path and the prepare status first lets isPrepare(audio) report true at
        // once and lets a download callback tell whether a newer request has replaced this one.
        mPlayingPath = audio;
        mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_PREPARE;
        // The replaced request's caller is told its playback is over; the player passed may
        // already be null.
        if (mPreivousOnCompletionListener != null) {
            mPreivousOnCompletionListener.onCompletion(mMediaPlayer);
        }
        // The old player is released before any new one exists, so two players never run together.
        stopPlayInner();
        mPreivousOnCompletionListener = onCompletionListener;

        // if check audio illegal
        if (TextUtils.isEmpty(audio)) {
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            }
            return;
        }

        String lowerCaseAudio = audio.toLowerCase();
        if (!lowerCaseAudio.startsWith("http") && !lowerCaseAudio.startsWith("https")) {
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            }
            return;
        }

        // Local cache file of the audio.
        File cacheAudio = new File(buildAudioFilePath(audio));

        // see if cache
        if (cacheAudio.exists() && cacheAudio.length() > 0) {
            // A non-empty cached file is played without any network call.
            playLocal(cacheAudio, onPreparedListener, onCompletionListener, onPlayErrorListener);
        } else {
            // Removes a zero-length leftover so the download writes a fresh file at the same path.
            cacheAudio.delete();
            try {
                new RestVolleyDownload(AppConfig6.getInstance().getContext()).addHeader("pragma-uuid",
                        DeviceUtils.getIMEI(AppConfig6.getInstance().getContext())).setUserAgent(
                        AppConfig6.getInstance().getUserAgent()).url(audio).download(cacheAudio.getPath(),
                        new RestVolleyDownload.DownloadListener() {

                            @Override
                            public void onDownloadStart(String url) {

                            }

                            @Override
                            public void onDownloadSuccess(String url, File localFile,
                                    int httpStatusCode, FileDownloadInfo downloadInfo) {
                                // If play was called again while this download ran, for example
                                // play(A) then play(B), A's file stays cached but is not played.
                                if (!audio.equals(mPlayingPath)) {
                                    return;
                                }
                                playLocal(localFile, onPreparedListener, onCompletionListener,
                                        onPlayErrorListener);
                            }

                            @Override
                            public void onDownloadProgress(String url, long currentLength,
                                    long totalLength, File file, int httpStatusCode,
                                    FileDownloadInfo downloadInfo) {
                            }

                            @Override
                            public void onDownloadFailure(String url, Exception e,
                                    int httpStatusCode, FileDownloadInfo downloadInfo) {
                                // The HTTP status is passed on as extra.
                                mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
                                if (onPlayErrorListener != null) {
                                    onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR,
                                            httpStatusCode);
                                }
                            }
                        });
            } catch (Exception ex) {
                // Covers exceptions thrown while building or starting the download request.
                mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
                if (onPlayErrorListener != null) {
                    onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, 0);
                }
            }
        }

    }

    /**
     * Unlike play(String), this neither calls nor replaces the stored previous completion
     * listener; it records the absolute path, so isPlaying(file.getAbsolutePath()) can match.
     */
    public void play(File audioPath, MediaPlayer.OnPreparedListener onPreparedListener,
            MediaPlayer.OnCompletionListener onCompletionListener,
            OnPlayErrorListener onPlayErrorListener) {
        mPlayingPath = audioPath == null ? "" : audioPath.getAbsolutePath();
        playLocal(audioPath, onPreparedListener, onCompletionListener, onPlayErrorListener);
    }

    /**
     * Only null is rejected here; whether the file exists is not checked.
     */
    private void playLocal(File localPath, MediaPlayer.OnPreparedListener onPreparedListener,
            MediaPlayer.OnCompletionListener onCompletionListener,
            OnPlayErrorListener onPlayErrorListener) {
        if (localPath == null) {
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_PATH_INVALID, 0);
            }
            return;
        }

        simplePlay(localPath.getAbsolutePath(), onPreparedListener, onCompletionListener,
                onPlayErrorListener);
    }

    /**
     * Every player event changes the shared status, and the callbacks then report to the listeners
     * passed in.
     */
    private void simplePlay(String audio, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener,
            final OnPlayErrorListener onPlayErrorListener) {
        // The status becomes error here only when an error listener was supplied.
        if (TextUtils.isEmpty(audio)) {
            if (onPlayErrorListener != null) {
                mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
                onPlayErrorListener.onError(ERROR_CODE_MEDIA_NOT_EXIST, 0);
            }
            return;
        }
        // For play(File) this is the only place the old player is stopped.
        stopPlayInner();

        mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_PREPARE;
        // 初始化MediaPlayer
        mMediaPlayer = new MediaPlayer();
        // 募设置为播放音乐类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(audio);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The status becomes playing even when focus is refused and start() is skipped. The
                    // caller's prepared listener still runs.
                    mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_PLAYING;
                    // The player may have been released by stopPlayInner before preparation
                    // finished.
                    if (mMediaPlayer != null) {
                        if (requestFocus()) {
                            mMediaPlayer.start();
                        }
                    }

                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mediaPlayer);
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Clearing the path makes isPlaying(String) false for this item from here on.
                    mPlayingPath = "";
                    mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_COMPLETE;
                    // The stored listener is cleared only if it belongs to this request, so the
                    // next play(String) does not report completion to it a second time.
                    if (mPreivousOnCompletionListener == onCompletionListener) {
                        mPreivousOnCompletionListener = null;
                    }
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mediaPlayer);
                    }
                    // The release comes after the caller's callback, so the callback can still use
                    // the player it is given.
                    stopPlayInner();
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mPlayingPath = "";
                    mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
                    if (onPlayErrorListener != null) {
                        onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, what);
                    }
                    // Returning false makes MediaPlayer also call the completion listener. After
                    // an error the status therefore ends at completed and the player is released.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mPlayingPath = "";
            // The status becomes error whether or not a listener was supplied.
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, -1);
            }
        }

    }

    /**
     * Play http audio.
     * 
     * @param audio
     */
    protected void playHttpAudio(String audio) {
        // While a player is playing this does nothing; it streams the URI directly and changes
        // neither the status nor the path.
        boolean isPlaying = null == mMediaPlayer ? false : mMediaPlayer.isPlaying();
        if (!isPlaying) {
            if (null != mMediaPlayer) {
                stopPlayInner();
            }

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // 添加播放完毕监听
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayInner();
                }
            });
            // 播放地址
            try {
                mMediaPlayer.setDataSource(applicationContext, Uri.parse(audio));
            } catch (IOException e) {
                e.printStackTrace();
                // The half-built player is released and cleared, so isPlaying() and the other
                // queries see no player.
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (null != mMediaPlayer) {
                        if (requestFocus()) {
                            mMediaPlayer.start();
                        }
                    }
                }
            });
            // Playback starts in onPrepared once focus is granted, and the completion listener
            // above releases the player.
            mMediaPlayer.prepareAsync();
        }
    }

    /**
     * Play https audio. first download the audio to local disk. then play the
     * local audio.
     * 
     * @param url
     */
    protected void playHttpsAudio(String url) {
        // Downloads into the app files directory under the decimal url.hashCode(), which can be
        // negative, and ignores download failures.
        boolean isPlaying = null == mMediaPlayer ? false : mMediaPlayer.isPlaying();
        if (!isPlaying) {
            if (null != mMediaPlayer) {
                stopPlayInner();
            }

            String destFilePath = applicationContext.getFilesDir() + File.separator +
                    url.hashCode();
            RestVolleyDownload.download(applicationContext, url, destFilePath, new RestVolleyDownload.DownloadListener()
            {

                @Override
                public void onDownloadStart(String url) {

                }

                @Override
                public void onDownloadSuccess(String url, File file, int status, FileDownloadInfo downloadInfo) {
                    // Playing is checked again because another player may have started while the
                    // download ran.
                    boolean isPlaying = null == mMediaPlayer ? false : mMediaPlayer.isPlaying();
                    if (!isPlaying) {
                        if (null != mMediaPlayer) {
                            stopPlayInner();
                        }
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // 添加播放完毕监听
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlayInner();
                            }
                        });

                        try {
                            mMediaPlayer.setDataSource(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            return;
                        }

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (null != mMediaPlayer) {
                                    if (requestFocus()) {
                                        mMediaPlayer.start();
                                    }
                                }
                            }
                        });
                        mMediaPlayer.prepareAsync();
                    }
                }

                @Override
                public void onDownloadProgress(String url, long done, long total, File file, int status,
                        FileDownloadInfo downloadInfo) {

                }

                @Override
                public void onDownloadFailure(String url, Exception e, int status,
                        FileDownloadInfo downloadInfo) {

                }
            });
        }
    }

    /**
     * Bind the control
     * 
     * @param control
     */
    public void bindUIControl(ISimpleAudioControl control) {
        // Rebinding the same control does not stop it; binding null stops the old control and
        // leaves none bound.
        if (mUiControl != null && control != mUiControl) {
            mUiControl.stop();
        }
        mUiControl = control;
    }

    /**
     * Build audio file path.
     * 
     * @param httpPath
     * @return
     */
    public static String buildAudioFilePath(String httpPath) {
        // play(String) finds its cached copy only when the same URL yields the same encoded name
        // here.
        return mCacheDir.getAbsolutePath() + File.separator + CipherHolder.Encoder.encode(httpPath);
    }

    /**
     * Is playing audio now.
     * 
     * @return
     */
    public boolean isPlaying() {
        // Both checks are needed: stopPlayInner nulls the player but leaves the status as it was.
        return (null != mMediaPlayer) && (mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PLAYING);
    }

    public int getDuration() {
        // Returns 0 unless the status is playing, so a paused player reports 0 and getProgress reads 0.
        if (mMediaPlayer != null && mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PLAYING) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Returns 0 unless the status is playing, matching getDuration, so getProgress gets 0 from
     * both while paused.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null && mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PLAYING) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * If currently playing the specified audio.
     * 
     * @return
     */
    public boolean isPlaying(String audio) {
        // An empty current path never matches, so isPlaying("") is false even while playing.
        return mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PLAYING && !TextUtils.isEmpty(mPlayingPath) &&
                mPlayingPath.equals(audio);
    }

    public boolean isPrepare(String audio) {
        return mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PREPARE && !TextUtils.isEmpty(mPlayingPath) &&
                mPlayingPath.equals(audio);
    }

    public boolean isPause(String audio) {
        return mPlayStatus == JSMediaPlayHelper.MEDIA_STATUS_PAUSE && !TextUtils.isEmpty(mPlayingPath) &&
                mPlayingPath.equals(audio);
    }

    /**
     * Stop play
     */
    public void stopPlay() {
        // The status is not reset here; after stopPlay, isPlaying() is false because the player is
        // null, and isPlaying(String) is false because the path is "".
        if (mUiControl != null) {
            mUiControl.stop();
            mUiControl = null;
        }
        stopPlayInner();
        mPlayingPath = "";
    }

    /**
     * Sets the status to paused without checking the player's state.
     */
    public void pause() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_PAUSE;
        }
    }

    /**
     * Also called when focus is regained; with no player it does nothing and the status stays as
     * it was.
     */
    public void resume() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
            mPlayStatus = JSMediaPlayHelper.MEDIA_STATUS_PLAYING;
        }
    }

    /**
     * stop() throws IllegalStateException in states such as preparing; catching it lets reset and
     * release still run, and focus is abandoned even when there is no player, while the status and
     * path are left untouched.
     */
    private void stopPlayInner() {
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    /**
     * The result is an integer percentage; for example, a position of 45000 ms in a 180000 ms
     * track gives 4500000 / 180000 = 25.
     */
    public int getProgress() {
        if (getDuration() == 0) {
            return 0;
        }
        return (this.getCurrentPosition() * 100) / (getDuration());
    }
}
