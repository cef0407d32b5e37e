/*
 * Plays one audio clip at a time for JS pages, downloading remote files into an external cache
 * before playing them locally. A lazily created singleton owns the single MediaPlayer.
 * play(String) accepts only http URLs: it reuses a non-empty cached copy named by an encoding of
 * the URL or downloads the file first, and both play overloads end in simplePlay, which prepares
 * asynchronously and starts once prepared. The current path and a status value are static fields
 * read by the query methods. A new play first delivers completion to the previous play's listener,
 * and an optional UI control is stopped when it is replaced or when playback stops.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.FileDownloadInfo;

public class JSMediaPlayHelper
{
    private MediaPlayer mMediaPlayer;

    private static volatile JSMediaPlayHelper mInstance;

    /**
     * Static but set by the constructor, so buildAudioFilePath needs instance(context) to have run
     * first.
     */
    private static File mCacheDir;

    /**
     * URL or absolute path of the clip being prepared or played, and empty after completion, error
     * or stopPlay. The isPlaying, isPrepare and isPause checks and the download callback compare
     * against it.
     */
    private static String mPlayingPath = "";

    /**
     * type is one of the ERROR_CODE_* constants. mediaErrorCode is the MediaPlayer "what" code,
     * the download requestID, -1 for a setDataSource IOException, or 0 otherwise.
     */
    public static abstract class OnPlayErrorListener
    {
        // type: ERROR_CODE_MEDIA_INVALID, ERROR_CODE_MEDIA_NOT_EXIST, ERROR_CODE_PATH_INVALID, ERROR_CODE_URL_INVALID, ERROR_CODE_NETWORK_ERROR
        public abstract void onError(int type, int mediaErrorCode);
    }

    /** media is invalid*/
    public static final int ERROR_CODE_MEDIA_INVALID = 0; 
    /** media is not exist*/
    public static final int ERROR_CODE_MEDIA_NOT_EXIST = 1; 
    /** path is invalid*/
    public static final int ERROR_CODE_PATH_INVALID = 2;
    /** url is invalid*/
    public static final int ERROR_CODE_URL_INVALID = 3; 
    /** network error*/
    public static final int ERROR_CODE_NETWORK_ERROR = 4; 

    /**
     * Status values are compared only for equality, so the gaps between the numbers carry no
     * meaning.
     */
    static final int MEDIA_STATUS_IDLE = 0;

    static final int MEDIA_STATUS_PREPARE = 1;

    static final int MEDIA_STATUS_PLAYING = 2;

    static final int MEDIA_STATUS_PAUSE = 3;

    static final int MEDIA_STATUS_COMPLETE = 5;

    static final int MEDIA_STATUS_ERROR = 7;

    // 此处持有外部一个监听，完成的回调
    // 多个地方可能会持有这个类的对象，并且都对异步的结果有回调，但是只有最后一个回调监听才生效
    // 需要对之前的回调监听进行广播完成
    MediaPlayer.OnCompletionListener mPreivousOnCompletionListener;

    /**
     * play sets PREPARE, the prepared callback sets PLAYING, pause and resume set PAUSE and
     * PLAYING, completion sets COMPLETE and any failure sets ERROR. stopPlay leaves the status
     * unchanged.
     */
    private static int mPlayStatus = MEDIA_STATUS_IDLE;

    public static JSMediaPlayHelper instance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (JSMediaPlayHelper.class)
            {
                if (mInstance == null)
                {
                    mInstance = new JSMediaPlayHelper(context);
                }
            }
        }

        return mInstance;
    }

    private JSMediaPlayHelper(Context context)
    {
        mCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    /**
     * Setting mPlayingPath first makes a pending download for an older URL drop its result. The
     * previous completion listener is notified while its player still exists, then that player is
     * released, and only then is the new listener stored, so the old clip's completion never
     * reaches the new caller.
     */
    public void play(String path, final MediaPlayer.OnPreparedListener onPreparedListener, final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        mPlayingPath = path;
        mPlayStatus = MEDIA_STATUS_PREPARE;

        // 广播前一个回调
        if (mPreivousOnCompletionListener != null)
            mPreivousOnCompletionListener.onCompletion(mMediaPlayer);

        // 停止播放
        stopPlayInner();

        // 更新最新回调
        mPreivousOnCompletionListener = onCompletionListener;

        if (TextUtils.isEmpty(path))
        {
            mPlayStatus = MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null)
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            return;
        }

        String lowerPath = path.toLowerCase();

        // Any path starting with "http" in any letter case passes. Local paths are rejected as
        // URL_INVALID and must use play(File).
        if (!lowerPath.startsWith("http") && !lowerPath.startsWith("https"))
        {
            mPlayStatus = MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null)
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            return;
        }

        // The cache name depends only on the URL, so the same URL always maps to the same file; a
        // zero-length file counts as missing.
        File f = new File(buildAudioFilePath(path));
        if (f.exists() && f.length() > 0)
        {
            // 本地缓存路径
            playLocal(f, onPreparedListener, onCompletionListener, onPlayErrorListener);
        }
        else
        {
            // Removes any empty leftover so the download writes into a fresh file at the same
            // path.
            f.delete();
            final String requestPath = path;
            // 网络路径，先下载
            try
            {
                new RestVolleyDownload(AppConfig6.getInstance().getContext()).addHeader("pragma-uuid", DeviceUtils.getIMEI(AppConfig6.getInstance().getContext())).setUserAgent(AppConfig6.getInstance().getUserAgent()).url(path).download(f.getPath(), new RestVolleyDownload.DownloadListener()
                {

                    @Override
                    public void onDownloadFailure(String absoluteUrl, Exception ex, int requestID, FileDownloadInfo downloadInfo)
                    {
                        // Failure is reported even if a newer play has replaced this URL, because
                        // only the success path checks mPlayingPath.
                        mPlayStatus = MEDIA_STATUS_ERROR;
                        if(onPlayErrorListener!=null)
                        {
                            onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, requestID);
                        }
                    }

                    @Override
                    public void onDownloadProgress(String absoluteUrl, long currentBytes, long totalBytes, File file, int requestID, FileDownloadInfo downloadInfo)
                    {
                    }

                    @Override
                    public void onDownloadStart(String absoluteUrl)
                    {
                    }

                    @Override
                    public void onDownloadSuccess(String absoluteUrl, File file, int requestID, FileDownloadInfo downloadInfo)
                    {
                        // Drops the result if another play began meanwhile: play(A) followed by
                        // play(B) before A finishes downloading makes A's success a no-op.
                        if (!requestPath.equals(mPlayingPath))
                            return;
                        playLocal(file, onPreparedListener, onCompletionListener, onPlayErrorListener);
                    }

                });
            }
            catch (Exception e)
            {
                mPlayStatus = MEDIA_STATUS_ERROR;
                if (onPlayErrorListener != null)
                    onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, 0);
            }
        }
    }

    /**
     * Skips the URL check, the cache and the previous-listener notification and plays the file
     * directly; a null file is reported as PATH_INVALID.
     */
    public void play(File path, final MediaPlayer.OnPreparedListener onPreparedListener, final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        mPlayingPath = (path == null ? "" : path.getAbsolutePath());
        playLocal(path, onPreparedListener, onCompletionListener, onPlayErrorListener);
    }

    private void playLocal(File localFile, final MediaPlayer.OnPreparedListener onPreparedListener, final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        if (localFile == null)
        {
            mPlayStatus = MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null)
                onPlayErrorListener.onError(ERROR_CODE_PATH_INVALID, 0);
            return;
        }

        simplePlay(localFile.getAbsolutePath(), onPreparedListener, onCompletionListener, onPlayErrorListener);
    }

    private void simplePlay(String path, final MediaPlayer.OnPreparedListener onPreparedListener, final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener)
    {
        // An empty path reports MEDIA_NOT_EXIST, but the status becomes ERROR only when an error
        // listener is given.
        if (TextUtils.isEmpty(path))
        {
            if (onPlayErrorListener != null)
            {
                mPlayStatus = MEDIA_STATUS_ERROR;
                onPlayErrorListener.onError(ERROR_CODE_MEDIA_NOT_EXIST, 0);
            }
            return;
        }

        // Releases any earlier player so that only one exists at a time.
        stopPlayInner();

        mPlayStatus = MEDIA_STATUS_PREPARE;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置 MediaPlayer 的音频流格式

        try
        {
            mMediaPlayer.setDataSource(path);
            // Preparation runs in the background, and playback begins in the prepared callback
            // below, not here.
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // The status becomes PLAYING before the caller's onPrepared runs, so queries
                    // made from that callback already see playback.
                    mPlayStatus = MEDIA_STATUS_PLAYING;
                    mMediaPlayer.start(); // 一旦prepare完成，直接调用start()播放音频

                    if (onPreparedListener != null)
                    {
                        onPreparedListener.onPrepared(mp);
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // Clears the stored previous listener only if it belongs to this play, so the
                    // next play won't notify it again. The caller's callback runs before stopPlay
                    // releases the player and stops the bound UI control.
                    mPlayingPath = "";
                    mPlayStatus = MEDIA_STATUS_COMPLETE;
                    if (mPreivousOnCompletionListener == onCompletionListener)
                        mPreivousOnCompletionListener = null;
                    if (onCompletionListener != null)
                    {
                        onCompletionListener.onCompletion(mp);
                    }

                    stopPlay();
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    mPlayingPath = "";
                    mPlayStatus = MEDIA_STATUS_ERROR;

                    if (onPlayErrorListener != null)
                    {
                        onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, what);
                    }
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // clears the path, calls stopPlay and leaves the status as COMPLETE.
                    return false;
                }
            });
        }
        catch (IOException e)
        {
            // Only an IOException from setDataSource lands here; it is reported as MEDIA_INVALID
            // with code -1.
            e.printStackTrace();
            mPlayingPath = "";
            mPlayStatus = MEDIA_STATUS_ERROR;
            if (onPlayErrorListener != null)
            {
                onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, -1);
            }
        }
    }

    /**
     * Binding a different control stops the old one first; binding the same object again changes
     * nothing.
     */
    public void bindUIControl(ISimpleAudioControl uiControl)
    {
        if (this.mUiControl != null && uiControl != mUiControl)
        {
            mUiControl.stop();
        }

        this.mUiControl = uiControl;
    }

    private ISimpleAudioControl mUiControl;

    public interface ISimpleAudioControl
    {
        void play(String path);

        void stop();
    }

    /**
     * The file name is CipherHolder.Encoder's encoding of the full URL, so it depends only on that
     * string.
     */
    public static String buildAudioFilePath(String path)
    {
        return mCacheDir.getAbsolutePath() + File.separator + CipherHolder.Encoder.encode(path);
    }

    /**
     * A paused or still-preparing player reports false.
     */
    public boolean isPlaying()
    {
        return mMediaPlayer != null && mPlayStatus == MEDIA_STATUS_PLAYING;
    }

    /**
     * Duration and position are read only while PLAYING; paused or preparing playback returns 0.
     */
    public int getDuration()
    {
        if (mMediaPlayer != null && mPlayStatus == MEDIA_STATUS_PLAYING)
        {
            return mMediaPlayer.getDuration();
        }
        else
        {
            return 0;
        }
    }

    public int getCurrentPosition()
    {
        if (mMediaPlayer != null && mPlayStatus == MEDIA_STATUS_PLAYING)
            return mMediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * These matches use exact strings, so the argument must be the same URL or absolute path that
     * was given to play.
     */
    public boolean isPlaying(String path)
    {
        return mPlayStatus == MEDIA_STATUS_PLAYING && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(path);
    }

    public boolean isPrepare(String path)
    {
        return mPlayStatus == MEDIA_STATUS_PREPARE && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(path);
    }

    public boolean isPause(String path)
    {
        return mPlayStatus == MEDIA_STATUS_PAUSE && !TextUtils.isEmpty(mPlayingPath) && mPlayingPath.equals(path);
    }

    /**
     * Stops and forgets the bound UI control, releases the player and clears the path, but leaves
     * the status as it was.
     */
    public void stopPlay()
    {
        if (mUiControl != null)
        {
            mUiControl.stop();
            mUiControl = null;
        }

        stopPlayInner();
        mPlayingPath = "";
    }

    /**
     * Pause and resume act on any existing player without checking the current status.
     */
    public void pause()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.pause();
            mPlayStatus = MEDIA_STATUS_PAUSE;
        }
    }

    public void resume()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.start();
            mPlayStatus = MEDIA_STATUS_PLAYING;

        }
    }

    /**
     * stop() can throw IllegalStateException in states that don't allow it. Catching it lets reset
     * and release still run, so the player is always freed.
     */
    private void stopPlayInner()
    {
        if (mMediaPlayer != null)
        {
            try
            {
                mMediaPlayer.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Percent played from 0 to 100. For example, position 30000 ms of a 120000 ms duration gives
     * 30000*100/120000 = 25. Outside PLAYING the duration reads 0, which returns 0 and avoids
     * dividing by zero. position*100 fits in an int for positions below about 21,474,836 ms.
     */
    public int getProgress()
    {
        int prog = 0;
        if (getDuration() == 0)
        {
            prog = 0;
        }
        else
        {
            prog = getCurrentPosition() * 100 / getDuration();
        }

        return prog;
    }
}
