package app.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import java.io.IOException;

/**
 * 声音文件播放, 针对完成监听、异常监听、准备监听做了简单封装
 *
 */
public class EleAudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private MediaPlayer mediaPlayer;
    private AudioVideoView.EndCallback completionListener;
    private AudioVideoView.PlayToggleCallback startListener;
    /**
     * Set when pause, rewind or stop arrives before preparation finishes. onPrepared and
     * onSeekComplete then rewind instead of playing.
     */
    private boolean canceled;
    private boolean prepared;
    // 音频文件的路径
    private String url;

    /**
     * No MediaPlayer exists until togglePlayback or reset.
     */
    public EleAudioPlayer(String audioUrl) {
        this.url = audioUrl;
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 增加所需要的监听器, 对播放情况(完成/异常/缓冲更新/准备就绪)进行侦测
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        prepareSource();
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * When not prepared, this only builds and prepares a player; playback starts in onPrepared.
     */
    public void togglePlayback() {
        canceled = false;
        if (!prepared) {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                mediaPlayer.reset();
                prepareSource();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // 要应对特殊情况, 可能尚未准备完成
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        } else {
            canceled = true;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prepared = false;
        canceled = true;
    }

    /**
     * Reset comes before release. prepared is cleared even if release throws.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prepared = false;
    }

    private void prepareSource() {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing player with the current url, so setUrl takes effect here. Exceptions are
     * swallowed.
     */
    public void reset() {
        prepared = false;
        canceled = false;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                mediaPlayer.reset();
                prepareSource();
            }
        } catch (Exception ignored) {

        }
    }

    public void rewind() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        } else {
            canceled = true;
        }
    }

    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 with no player or when the query throws.
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        try {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentPosition;
    }

    /**
     * Returns 0 until preparation completes.
     */
    public int getDuration() {
        int duration = 0;
        try {
            if (mediaPlayer != null && prepared) {
                duration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared so the next toggle prepares the source again.
        prepared = false;
        if (completionListener != null)
            completionListener.onEnd();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returning true marks the error handled, so the platform skips onCompletion and the end
     * callback does not fire.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.log("onError:" + what + "--" + extra);
        prepared = false;
        return true;
    }

    public void setCompletionListener(AudioVideoView.EndCallback completionListener) {
        this.completionListener = completionListener;
    }

    public void setPreparedListener(AudioVideoView.PlayToggleCallback startListener) {
        this.startListener = startListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores preparation finishing after release.
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        LogUtils.log("----mCanceled:" + canceled);
        if (canceled) {
            rewind();
            canceled = false;
            return;
        }
        // The start callback runs before playback actually starts.
        if (startListener != null)
            startListener.onToggle();
        mediaPlayer.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A cancel arriving during a seek pauses and rewinds again.
        if (canceled) {
            rewind();
            canceled = false;
        }
    }
}
