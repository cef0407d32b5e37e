/*
 * Callbacks a Player sends to its owner: seek, buffer percent, prepared, video size, progress,
 * layout, start, stop, completion and errors. onError returns a boolean to the caller.
 */
package app.core;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

public interface PlayerListener2
{
    void onSeek(Player player, int milliseconds);

    void onBuffer(Player player, int percent);

    void onPrepared(Player player);

    void onVideoSize(Player player, int width, int height);

    boolean onError(OCSPlayerErrors errors);

    void onStop();

    void onCompletion(Player player);

    void onStart();

    void onProgress(Player player, int currentPosition);

    void onLayout(Player player, int left, int top, int right, int bottom);
}
