package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.core.AudioPlayerListener;
import app.core.IAudioPlayer;

/**
 * IAudioPlayer on the platform's MediaPlayer: the position is reported every 100 ms while playing.
 */
public class AudioPlayerImpl implements IAudioPlayer {
    private static final int PROGRESS_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private Context usingContext;
    private String playingPath;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.onProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayerImpl(Context context) {
    }

    @Override
    public void play(Context context, String url, final AudioPlayerListener listener) {
        reset();
        this.listener = listener;
        this.usingContext = context;
        this.playingPath = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                listener.onStateChanged(AudioPlayerListener.STATE_START);
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                listener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                listener.onError(what, "play error " + extra);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            listener.onError(-1, e.getMessage());
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressTask);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (listener != null) {
                listener.onStateChanged(AudioPlayerListener.STATE_STOP);
            }
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
        usingContext = null;
        playingPath = null;
    }

    @Override
    public boolean isUsing(Context context) {
        return mediaPlayer != null && usingContext == context;
    }

    @Override
    public boolean isPlaying(Context context) {
        return isUsing(context) && mediaPlayer.isPlaying();
    }

    @Override
    public String getPlayingPath(Context context) {
        return isUsing(context) ? playingPath : null;
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : Math.max(0, mediaPlayer.getDuration());
    }
}
