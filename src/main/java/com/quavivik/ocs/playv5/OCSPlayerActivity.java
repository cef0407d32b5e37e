/*
 * Landscape full-screen host for the player. It reads the callback, the UI config, the player
 * config and the background-playback flag from the launching intent, then sets up the window and
 * hands all four to an OCSPlayerFragment as its arguments. The shared PlayerBusiness must already
 * hold a current item, or the activity closes at once.
 */
package com.quavivik.ocs.playv5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import app.core.EventConstants;
import app.core.PlayerBusiness;

import org.aspectj.lang.JoinPoint;

public class OCSPlayerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OCSPlayerCallback callback = (OCSPlayerCallback) getIntent().getSerializableExtra(EventConstants.KEY_CALLBACK);
        OCSPlayerUIConfig config = (OCSPlayerUIConfig) getIntent().getSerializableExtra(EventConstants.KEY_CONFIG_CALLBACK);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) getIntent().getSerializableExtra(EventConstants.KEY_PLAYER_CONFIG);
        boolean playingBackground = getIntent().getBooleanExtra(EventConstants.KEY_PLAYER_PLAYING_BACKGROUND, false);
        // Window flags and orientation are set before the layout is inflated.
        applyPlayerConfig(playerConfig);
        initContentView();
        // With nothing to play, the activity closes without adding a fragment.
        if (PlayerBusiness.getInstance().getCurrentItem() == null) {
            finish();
            return;
        }
        // A fragment restored by the system already sits in the container, so none is added.
        if (getSupportFragmentManager().findFragmentById(R.id.player_root) != null) {
            return;
        }
        OCSPlayerFragment fragment = new OCSPlayerFragment();
        Bundle b = new Bundle();
        b.putSerializable(EventConstants.KEY_CALLBACK, callback);
        b.putSerializable(EventConstants.KEY_CONFIG_CALLBACK, config);
        b.putSerializable(EventConstants.KEY_PLAYER_CONFIG, playerConfig);
        b.putBoolean(EventConstants.KEY_PLAYER_PLAYING_BACKGROUND, playingBackground);
        fragment.setArguments(b);
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.player_root, fragment).commitAllowingStateLoss();
    }

    /**
     * Subclasses may swap the layout, but it must still contain a player_root container for the
     * fragment.
     */
    protected void initContentView() {
        setContentView(R.layout.ocs_player_activity);
    }

    private void applyPlayerConfig(OCSPlayerConfig config) {
        // A missing config is replaced by a default one, so the screen-on check below never sees
        // null.
        if (config == null)
            config = new OCSPlayerConfig();

        if (config.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Full screen and landscape are set whatever the config says; only keep-screen-on depends
        // on the config.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The body of onCreate, as the AspectJ closure runs it. */
    public static void onCreateBody(OCSPlayerActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The body of the setContentView call, as the AspectJ closure runs it. */
    public static void setContentViewBody(OCSPlayerActivity activity, OCSPlayerActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
