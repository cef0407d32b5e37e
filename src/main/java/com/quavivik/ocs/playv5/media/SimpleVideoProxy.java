/*
 * Implements VideoProxy around an IjkPlayerAdapter set up for short media and around a
 * TextureRenderView that the proxy creates itself. Player events are forwarded to an optional
 * PlayerListener2, while the prepared, completed and buffering flags are updated for start, seekTo
 * and getDuration to consult. start resumes a prepared player. When not prepared, it rebuilds a
 * released player if needed and hands it the URL stored by setDataSource. onPrepared then sets
 * prepared and calls start again. The render view's callback attaches the player when its surface
 * is created and clears the display when it is destroyed.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceView;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.core.IRenderView;
import app.core.IjkPlayerAdapter;
import app.core.Player;
import app.core.PlayerEventAdapter;
import app.core.PlayerListener2;
import app.core.VideoProxy;

public class SimpleVideoProxy extends VideoProxy {
    private Context context;

    /**
     * Stored by setDataSource and read only when start runs while unprepared.
     */
    private String url;

    private IjkPlayerAdapter player = null;

    private TextureRenderView renderView = null;

    /**
     * Set in onPrepared and cleared by onError and release; getDuration and rewindToStart depend
     * on it.
     */
    private boolean prepared;

    /**
     * Set by onStop and setPlayPending, and cleared by start, onError and release. When true,
     * start first seeks to 0 unless buffering is set.
     */
    private boolean completed;

    /**
     * Set by onSeek and cleared by onStop and release.
     */
    private boolean buffering;

    private PlayerListener2 listener;

    /**
     * Notified only when start resumes an already prepared player.
     */
    private AudioVideoView.StateCallback playCallback;

    public SimpleVideoProxy(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        initPlayer();
    }

    private void initPlayer() {
        // Each call builds a new adapter and a new texture view and resets prepared. release nulls
        // both, so start rebuilds them through this method.
        player = new IjkPlayerAdapter(context, true);
        OCSPlayerConfig config = new OCSPlayerConfig();
        config.setShortMedia(true);
        player.setConfig(config);
        prepared = false;

        player.setListener(new PlayerEventAdapter() {
            @Override
            public void
            onCompletion(Player mp)
            {
                if (listener != null)
                    listener.onCompletion(mp);
            }

            @Override
            public void
            onProgress(Player mp, int percent)
            {
                if (listener != null)
                    listener.onProgress(mp, percent);
            }

            @Override
            public void
            onVideoSize(Player mp, int width, int height)
            {
                if (listener != null)
                    listener.onVideoSize(mp, width, height);
            }

            @Override
            public void
            onPrepared(Player mp)
            {
                // Set before calling start so that start takes the prepared branch instead of
                // loading the URL again.
                prepared = true;

                SimpleVideoProxy.this.start();

                if (listener != null)
                    listener.onPrepared(mp);
            }

            @Override
            public boolean
            onError(OCSPlayerErrors e)
            {
                prepared = false;
                completed = false;

                if (listener != null)
                    listener.onError(e);

                // Forwards the error and returns false.
                return false;
            }

            @Override
            public void
            onStart()
            {
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void
            onBuffer(Player mp, int percent)
            {
                if (listener != null)
                    listener.onBuffer(mp, percent);
            }

            @Override
            public void
            onSeek(Player mp, int msec)
            {
                // Marks buffering so that a later start after completion does not rewind to 0.
                buffering = true;

                if (listener != null)
                    listener.onSeek(mp, msec);
            }

            @Override
            public void
            onStop()
            {
                completed = true;
                buffering = false;

                if (listener != null)
                    listener.onStop();
            }
        });

        renderView = new TextureRenderView(context);
        renderView.setAspectRatio(0);
        renderView.addRenderCallback(surfaceCallback);
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.start();
        }
    }

    /**
     * Does nothing unless the player exists and is prepared.
     */
    public void rewindToStart() {
        if (null != player && prepared) {
            player.start();
            player.seekTo(0);
        }
    }

    @Override
    public void release() {
        // All flags return to their initial state; once the player is dropped, the next start
        // rebuilds it through initPlayer.
        prepared = false;
        completed = false;
        buffering = false;

        if (renderView != null) {
            renderView.removeRenderCallback(surfaceCallback);
            renderView = null;
        }

        if (player != null) {
            player.setDisplay(null);
            player.pause();
            player = null;
        }
    }

    /**
     * Sets completed directly; true makes the next start seek to 0 unless buffering is set.
     */
    public void setPlayPending(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void seekTo(int position) {
        int duration = getDuration();
        // Targets at or past the end move back 2 seconds: with duration 60000, position 60000
        // becomes 58000. While unprepared the duration is 0, so the position passes through
        // unchanged.
        if (duration > 0 && position >= duration) {
            position -= 2000;
        }

        player.seekTo(position);
    }

    @Override
    public void setDataSource(String uri) {
        url = uri;
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 once released.
        return null != player ? player.getVideoWidth() : 0;
    }

    @Override
    public int getDuration() {
        // Reports 0 until prepared and after release or an error.
        if (prepared && player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public SurfaceView getSurfaceView() {
        // No SurfaceView is offered; video is drawn through the texture view from getRenderView.
        return null;
    }

    public TextureRenderView getRenderView() {
        return renderView;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the adapter is treated as not playing.
        try {
            if (null != player && player.isPlaying()) {
                return true;
            }
        } catch (IllegalStateException error) {
            // an invalid player state counts as not playing
        }

        return false;
    }

    @Override
    public void start() {
        // A completed clip that is not buffering restarts from 0.
        if (completed) {
            if (!buffering) {
                player.seekTo(0);
            }
        }

        completed = false;

        // Prepared: resume and notify playCallback. Otherwise the URL is loaded and prepared is
        // later set by onPrepared. Exceptions are printed and swallowed, so a failed load simply
        // leaves prepared false.
        if (prepared) {
            player.open();

            if (playCallback != null)
                playCallback.onStateChanged();
        } else {
            try {
                // The player is null after release; it is rebuilt here along with a new render
                // view.
                if (null == player) {
                    initPlayer();
                }
                player.setDataSource2(url);
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(PlayerListener2 listener) {
        this.listener = listener;
    }

    public void setPlayCallback(AudioVideoView.StateCallback callback) {
        this.playCallback = callback;
    }

    IRenderView.IRenderCallback surfaceCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            // Only stale holders are filtered; a size change needs no action here.
            if (holder.getRenderView() != renderView) {
                return;
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width,
                                     int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            IRenderView renderView = holder.getRenderView();
            if (null != renderView) {
                if (player != null) {
                    // Attaches through the field's holder, which the identity check makes the same
                    // view as the event's.
                    SimpleVideoProxy.this.renderView.getSurfaceHolder().attachPlayer(player);
                    renderView.setVideoSize(player.getVolume(), player.getCurrentPosition());
                    // Aspect ratio stays 0, the same value set at creation.
                    renderView.setAspectRatio(0);
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            if (null != player) {
                // Once the surface is destroyed, the player no longer has a display.
                player.setDisplay(null);
            }
        }
    };
}
