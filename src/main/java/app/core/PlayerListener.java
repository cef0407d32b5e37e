package app.core;

/**
 * Player events keyed by id. Only onPlayError also carries a tag, a message and an int code.
 */
public interface PlayerListener {
    void onPlayError(long id, String tag, String msg, int code);

    void onPlayProgress(long id);

    void onPlayStart(long id);

    void onPlayStateChanged(long id, boolean playing);

    void onPlayStop(long id);
}
