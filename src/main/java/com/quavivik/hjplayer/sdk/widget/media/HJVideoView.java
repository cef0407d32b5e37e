package com.quavivik.hjplayer.sdk.widget.media;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player SDK's video view: plays one media path on the player core, with the play options set before the path,
 * and hands the core's prepared, info, error and completion events to the listeners set on it.
 */
public class HJVideoView extends FrameLayout {

    /** How a path is played: codec, pixel format, live or not, resolution, and whether it starts once prepared. */
    public static class PlayOptions {
        private int codecType;
        private int pixelFormat;
        private boolean live;
        private int resolution;
        private boolean autoPlay;

        public PlayOptions setCodecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public PlayOptions setPixelFormat(int pixelFormat) {
            this.pixelFormat = pixelFormat;
            return this;
        }

        public PlayOptions setLive(boolean live) {
            this.live = live;
            return this;
        }

        public PlayOptions setResolution(int resolution) {
            this.resolution = resolution;
            return this;
        }

        public PlayOptions setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
    }

    private IjkMediaPlayer player;
    private PlayOptions options = new PlayOptions();
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public HJVideoView(Context context) {
        super(context);
    }

    public void setPlayOptions(PlayOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Opens the path on a new player core, starting at startPosition ms; the title and headers are the caller's
     * own. A path the core can't open is reported to the error listener.
     */
    public void setVideoPath(String title, String path, Map<String, String> headers, final int startPosition) {
        release(true);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (startPosition > 0 && !options.live) {
                    mp.seekTo(startPosition);
                }
                if (options.autoPlay) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(player, 1, 0);
            }
        }
    }

    public void startPlay() {
        if (player != null) {
            player.start();
        }
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlay() {
        startPlay();
    }

    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops and frees the player core, so the view plays nothing until a path is set again. */
    public void release(boolean clearTarget) {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
