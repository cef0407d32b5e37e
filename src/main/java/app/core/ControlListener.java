package app.core;

/**
 * Player control surface. seekTo takes an offset while updateProgress takes a progress value, and
 * both are long.
 */
public interface ControlListener {
    void hide();

    void seekTo(long offset);

    void setBuffering(boolean buffering);

    void setControlsVisible(boolean visible, boolean animate);

    void setError(boolean error);

    void setFullscreen(boolean fullscreen);

    void setLoading(boolean loading);

    void setLocked(boolean lock);

    void setMirrored(boolean mirrored);

    void setPlaying(boolean playing);

    void updateProgress(long progress);
}
