/*
 * Singleton that turns playback and paging commands into Intents for OCSPlayerService, and reads
 * live status from an OCSPlayerProxy installed through setPlayerProxy. Every command carries the
 * same TYPE extra plus a VALUE naming the action. All commands except the two page commands are
 * sent only when PlayerBusiness reports a media path. sendIntent delivers each Intent with
 * startService on the context from OCSPlayerManager. The getters return fixed defaults (-1, 1,
 * false) while no proxy is set. playState is never changed inside this class after construction,
 * so isPaused reflects whatever value callers assign to it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ocs.playv5.media.OCSPlayerProxy;
import com.quavivik.ocs.playv5.media.OCSPlayerService;

public class PlayerController {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static PlayerController instance = null;

    /**
     * Holds STATE_STOPPED (0), STATE_PLAYING (1) or STATE_PAUSED (2). Within this class, only
     * isPaused reads it.
     */
    public int playState = STATE_STOPPED;// 0 停止 1 播放 2 暂停

    private OCSPlayerProxy playerProxy;

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private PlayerController() {

    }

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }

        return instance;
    }

    public final void setPlayerProxy(OCSPlayerProxy proxy) {
        playerProxy = proxy;
    }

    public final OCSPlayerProxy getPlayerProxy() {
        return playerProxy;
    }

    /**
     * Requests the start of playback. Like the other media commands, it sends nothing when no
     * media path is set.
     */
    public final void play() {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_START");

            sendIntent(intent);
        }
    }

    public final void pause() {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_PAUSE");

            sendIntent(intent);
        }
    }

    public final void reset() {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_RESET");

            sendIntent(intent);
        }
    }

    public final void stop() {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_STOP");

            sendIntent(intent);
        }
    }

    public void destroy() {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_DESTROY");

            sendIntent(intent);
        }
    }

    /**
     * Passes !isPaused() as the play flag. A paused player stays paused after the seek, while
     * playState 0 or 1 sends true, so playback runs after the seek.
     */
    public final void seekTo(int time) {
        seekWithState(time, !isPaused());
    }

    public final void seekWithState(int time, boolean isPlaying) {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_SEEK");

            // The position and the play flag are nested in a Bundle under EXTRA_KEY instead of
            // being top-level extras.
            Bundle extra = new Bundle();
            extra.putInt("EXTRA_PLAYING_POSITION", time);
            extra.putBoolean("EXTRA_IS_PLAING", isPlaying);

            intent.putExtra("EXTRA_KEY", extra);

            sendIntent(intent);
        }
    }

    public final void setSpeed(float speed) {
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            Context context = OCSPlayerManager.getInstance().getContext();

            Intent intent = new Intent(context, OCSPlayerService.class);
            intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
            intent.putExtra("VALUE", "PLAY_SPEED");
            // Here EXTRA_KEY holds a bare float, although for a seek it holds a Bundle. The type
            // stored under the key depends on the VALUE.
            intent.putExtra("EXTRA_KEY", speed);

            sendIntent(intent);
        }
    }

    /**
     * The page commands skip the media-path check, so they are sent even when no media is loaded.
     */
    public final void nextPage() {
        Context context = OCSPlayerManager.getInstance().getContext();

        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PAGE_FORWARD");

        sendIntent(intent);
    }

    public final void previousPage() {
        Context context = OCSPlayerManager.getInstance().getContext();

        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PAGE_BACKWARD");

        sendIntent(intent);
    }

    /**
     * Any exception from startService is logged by message and swallowed. A failed command is
     * dropped without the caller being told.
     */
    private final void sendIntent(Intent intent) {
        Context context = OCSPlayerManager.getInstance().getContext();
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }


    /**
     * Returns -1 when no proxy is set. StudyTimer treats a negative position, or a duration that
     * is not positive, as "nothing to count".
     */
    public int getPosition() {
        return playerProxy == null ? -1 : playerProxy.getCurrentPosition();
    }

    public int getDuration() {
        return playerProxy == null ? -1 : playerProxy.getDuration();
    }

    /**
     * Without a proxy the speed reads as 1, the normal rate.
     */
    public float getSpeed() {
        return playerProxy == null ? 1 : playerProxy.getPlaybackSpeed();
    }

    public boolean isPlaying() {
        return playerProxy == null ? false : playerProxy.isPlaying();
    }

    public boolean isPrepared() {
        return playerProxy == null ? false : playerProxy.isPrepared();
    }

    public boolean isFinished() {
        return playerProxy == null ? false : playerProxy.isPrepared();
    }

    public boolean isBuffering() {
        return playerProxy == null ? false : playerProxy.isBuffering();
    }

    /**
     * Reads only playState, not the proxy, so it can disagree with isPlaying.
     */
    public boolean isPaused() {
        return STATE_PAUSED == playState;
    }
}
