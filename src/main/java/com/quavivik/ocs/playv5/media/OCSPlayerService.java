/*
 * Runs as a started Android service that takes player commands from intents carrying "TYPE" and
 * "VALUE" extras and applies them to one player proxy shared through the PlayerController
 * singleton. Each ACTION_PLAYER command first calls initPlayer. It reads the current item from
 * PlayerBusiness and reuses the registered proxy, or creates and registers a new OCSPlayerProxy
 * when none is registered and an item exists. Page commands move the frame index through
 * PlaybackTimeNotifier and pause playback first when the item has a media path. The service cannot
 * be bound, and every start returns START_NOT_STICKY.
 */
package com.quavivik.ocs.playv5.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.os.Bundle;
import android.os.IBinder;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.core.FileExtensions;
import app.core.ItemEntityHub;
import app.core.Logger;
import app.core.MediaPlaybackManager;
import app.core.OCSPlayerManager;
import app.core.PlayStateManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlaybackTimeNotifier;

public class OCSPlayerService extends Service {
    private static final String TAG = OCSPlayerService.class.getSimpleName();

    /**
     * Cached from PlayerBusiness in onCreate and again on every initPlayer, so it is null whenever
     * no item is current.
     */
    private OCSItemEntity item;
    /**
     * Local handle to the proxy that PlayerController also holds; PLAY_DESTROY clears both
     * together so they cannot drift apart.
     */
    private OCSPlayerProxy playerProxy;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        item = PlayerBusiness.getInstance().getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever proxy the controller holds rather than the field, then unregisters it
        // so the next initPlayer builds a fresh one.
        if (PlayerController.getInstance().getPlayerProxy() != null) {
            PlayerController.getInstance().getPlayerProxy().release();
            PlayerController.getInstance().setPlayerProxy(null);
        }
    }

    private void initPlayer() {
        item = PlayerBusiness.getInstance().getCurrentItem();
        playerProxy = PlayerController.getInstance().getPlayerProxy();
        // A proxy is created only when none is registered and an item is current; with no item the
        // field stays null and the proxy-based commands below do nothing.
        if (playerProxy == null && item != null) {
            OCSPlayerManager manager = OCSPlayerManager.getInstance();
            Context context = manager.getContext();
            // Built with the context held by OCSPlayerManager rather than with this service.
            playerProxy = new OCSPlayerProxy(context);
            PlayerController.getInstance().setPlayerProxy(playerProxy);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String filterType = intent.getStringExtra("TYPE");
            // A missing or empty TYPE ends the command with no effect.
            if (TextUtils.isEmpty(filterType)) {
                return START_NOT_STICKY;
            }
            if ("com.quavivik.ocs.player.lib.ACTION_PLAYER".equals(filterType)) {
                String mark = intent.getStringExtra("VALUE");
                Logger.d(TAG, mark);
                // Runs for every mark, including page moves and unknown marks, so any command can
                // create and register a proxy as a side effect.
                initPlayer();
                if ("PLAY_START".equals(mark)) {
                    if (item != null && playerProxy != null) {
                        playerProxy.start();
                        MediaPlaybackManager playbackManager = MediaPlaybackManager.getInstance();
                        // The cast only selects the AudioVideoView overload; no view is attached
                        // after starting.
                        playbackManager.attachView((AudioVideoView) null);
                    }
                } else if ("PLAY_STOP".equals(mark)) {
                    if (playerProxy != null) {
                        playerProxy.stop();
                    }
                } else if ("PLAY_DESTROY".equals(mark)) {
                    if (playerProxy != null) {
                        playerProxy.release();
                        // After release both references are cleared; stopSelf then leads to
                        // onDestroy, which finds no registered proxy and so does not release it a
                        // second time.
                        playerProxy = null;
                    }
                    PlayerController.getInstance().setPlayerProxy(null);
                    stopSelf();
                } else if ("PLAY_PAUSE".equals(mark)) {
                    if (playerProxy != null) {
                        playerProxy.pause();
                    }
                } else if ("PLAY_RESET".equals(mark)) {
                    if (playerProxy != null) {
                        playerProxy.reset();
                    }
                } else if ("PLAY_SEEK".equals(mark)) {
                    if (playerProxy != null) {
                        // Seek arguments arrive in a Bundle; without it no seek happens. The
                        // defaults are position 0 and updateFrame true.
                        Bundle extraBundle = intent.getBundleExtra("EXTRA_KEY");
                        if (extraBundle != null) {
                            int processed = extraBundle.getInt("EXTRA_PLAYING_POSITION", 0);
                            boolean updateFrame = extraBundle.getBoolean("EXTRA_IS_PLAING", true);
                            playerProxy.seekTo(processed, updateFrame);
                        }
                    }
                } else if ("PLAY_SPEED".equals(mark)) {
                    if (playerProxy != null) {
                        // Read as a float under the same "EXTRA_KEY" name used for the seek
                        // bundle; it defaults to normal speed 1.0 when absent.
                        float value = intent.getFloatExtra("EXTRA_KEY", 1.0f);
                        playerProxy.setPlaybackSpeed(value);
                    }
                } else if ("PAGE_FORWARD".equals(mark)) {
                    int pageIndex = PlayerBusiness.getInstance().getPageIndex();
                    // Moves only when not on the last page: with 5 pages, index 3 advances to 4,
                    // while index 4 does nothing.
                    if (pageIndex < PlayerBusiness.getInstance().getPageCount() - 1) {
                        PlayStateManager playStateManager = PlayStateManager.getInstance();
                        // When the current question may not be shown yet, listeners are told the
                        // item is detached and the page stays put.
                        if (!playStateManager.canShowCurrentQuestion()) {
                            ItemEntityHub.getInstance().notifyItemDetached();
                            return START_NOT_STICKY;
                        }

                        if (PlayerBusiness.getInstance().hasMediaPath()) {
                            PlayerController.getInstance().pause();
                        }

                        PlaybackTimeNotifier.getInstance().notifyFrame(pageIndex + 1);
                    }
                } else if ("PAGE_BACKWARD".equals(mark)) {
                    int pageIndex = PlayerBusiness.getInstance().getPageIndex();
                    // Index 0 is the first page, so backward does nothing there.
                    if (pageIndex > 0) {
                        if (PlayerBusiness.getInstance().hasMediaPath()) {
                            PlayerController.getInstance().pause();
                        }
                        PlaybackTimeNotifier.getInstance().notifyFrame(pageIndex - 1);
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }
}
