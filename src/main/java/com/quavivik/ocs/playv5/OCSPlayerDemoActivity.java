/*
 * Player screen that puts an OCSPlayerView straight into its own layout instead of using
 * OCSPlayerFragment, and opens only the current item from PlayerBusiness. Intent extras supply the
 * callback and configs, and a logging callback is used when none is given. The full-screen state
 * of the window follows the orientation. It is applied at startup, again after the lesson opens,
 * and on each configuration change. Pause and resume work as a pair through playingBeforePause, so
 * playback continues on resume only if it was running when the activity paused.
 */
package com.quavivik.ocs.playv5;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.core.EmptyPlaybackListener;
import app.core.EventConstants;
import app.core.Logger;
import app.core.PlayerBusiness;
import app.core.PlayerUtils;

import org.aspectj.lang.JoinPoint;

public class OCSPlayerDemoActivity extends FragmentActivity {

    OCSPlayerView playerView;
    /**
     * Written in onPause and read in onResume, and false until the first pause.
     */
    private boolean playingBeforePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in a final local so the anonymous listener below can finish this activity.
        final OCSPlayerDemoActivity activity = this;
        super.onCreate(savedInstanceState);
        OCSPlayerCallback callback = (OCSPlayerCallback) activity.getIntent().getSerializableExtra(EventConstants.KEY_CALLBACK);
        OCSPlayerUIConfig config = (OCSPlayerUIConfig) activity.getIntent().getSerializableExtra(EventConstants.KEY_CONFIG_CALLBACK);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) activity.getIntent().getSerializableExtra(EventConstants.KEY_PLAYER_CONFIG);

        // Runs before setContentView so the window flags are set before the layout is inflated.
        activity.applyPlayerConfig(playerConfig);
        activity.setContentView(R.layout.ocs_player_demo_activity);

        playerView = (OCSPlayerView) activity.findViewById(R.id.ocsplayer_view);

        // defaultCallback is a field initialiser, so it is already set when onCreate runs.
        if (callback == null) {
            callback = defaultCallback;
        }

        playerView.setPlayerCallback(callback);
        playerView.setPlayerConfig(playerConfig);

        OCSPlayerControlView controlView = (OCSPlayerControlView) playerView.getControlView();
        controlView.setUIConfig(config);
        controlView.setControlViewListener(new EmptyPlaybackListener() {
            @Override
            public void onBuffering(boolean buffering) {
                playerView.setLandscapeMode(buffering);
            }

            @Override
            public void onBack() {
                // In landscape the back action only leaves landscape mode; a back action in
                // portrait closes the screen.
                if (PlayerUtils.isLandscape()) {
                    playerView.setLandscapeMode(false);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onCompletion() {
                playerView.nextPage();
            }

            @Override
            public void onPrepared() {
                playerView.previousPage();
            }
        });

        // Only the current item is opened here, while the fragment opens the whole item list.
        playerView.openLesson(PlayerBusiness.getInstance().getCurrentItem());
        activity.applyFullScreenFlags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if it was running at the last pause, so a lesson the user paused
        // stays paused.
        if (playingBeforePause) {
            playerView.continuePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is recorded on every pause, which tells onResume whether to continue playback.
        playingBeforePause = playerView.isPlaying();
        if (playingBeforePause) {
            playerView.createOrientationListener();
        }
        // These two views are cleared on every pause, whether or not playback was running.
        playerView.clearAudioView();
        playerView.clearRecordView();
    }

    @Override
    public void onDestroy() {
        playerView.disableOrientationListener();
        super.onDestroy();
    }

    /**
     * Used when the intent carries no callback. It only logs events, and onBufferingUpdate does
     * nothing.
     */
    private OCSPlayerCallback defaultCallback = new OCSPlayerCallback() {

        @Override
        public void onConnecting(OCSItemEntity item) {
            Logger.log("onConnecting");
        }

        @Override
        public void onBufferingUpdate(OCSItemEntity ociItem, int percent) {
        }

        @Override
        public void onError(OCSItemEntity item, OCSPlayerErrors error) {
            Logger.log("onError:" + error.name());
        }

        @Override
        public void onPause(OCSItemEntity item, int current, int total) {
            Logger.log("onPause");
        }

        @Override
        public void onSeek(OCSItemEntity item, int previous, int current, int total) {
            Logger.log("onSeekComplete");
        }

        @Override
        public void onComplete(OCSItemEntity item, int totalTime) {
            Logger.log("onCompletion");
        }
    };

    private void applyPlayerConfig(OCSPlayerConfig config) {
        // Null is treated as a default config, so only its keep-screen-on setting decides the
        // extra flag.
        if (config == null)
            config = new OCSPlayerConfig();

        if (config.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        applyFullScreenFlags();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the full-screen flags for the new orientation.
        applyFullScreenFlags();
    }

    private void applyFullScreenFlags() {
        // FULLSCREEN and FORCE_NOT_FULLSCREEN are swapped as a pair, so the window never holds
        // both. Landscape hides the status bar and portrait shows it.
        if (PlayerUtils.isLandscape()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The body of onCreate, as the AspectJ closure runs it. */
    public static void onCreateBody(OCSPlayerDemoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The body of the setContentView call, as the AspectJ closure runs it. */
    public static void setContentViewBody(OCSPlayerDemoActivity activity, OCSPlayerDemoActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
