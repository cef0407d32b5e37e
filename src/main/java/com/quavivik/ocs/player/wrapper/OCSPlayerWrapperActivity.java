/*
 * Hosts the wrapper player screen: it reads the player callback, configs, orientation and style
 * from the launching intent, inflates the layout and configures the OCSPlayerWrapperView. Once the
 * storage and phone-state permissions are granted, it opens the lessons held by PlayerBusiness.
 * onCreate and onDestroy do not do this work themselves; each builds an AspectJ join point and
 * passes a task object to an aspect. The steps themselves sit in the static onCreateBody and
 * onDestroyBody, which reach the framework through super$onCreate and super$onDestroy. onPause and
 * onResume share wasPlayingBeforePause, and finish and onDestroyBody share the finishing flag, so
 * the orientation listener is disabled once on either exit path.
 */
package com.quavivik.ocs.player.wrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavivik.ralnotor.aspect.ActivityAspect;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import app.core.ActivityContentViewTask;
import app.core.EventConstants;
import app.core.PermissionAspect;
import app.core.PlayerBusiness;
import app.core.ControlView;
import app.core.PlayerUtils;
import app.core.ControlViewListener;
import app.core.ValueConverter;
import app.core.PortActivityBundleTaskChecked;
import app.core.PortActivityStateTask;

public class OCSPlayerWrapperActivity extends Activity {

    /**
     * Join point descriptions built once in initStaticParts and reused for every setContentView
     * call and every onCreate or onDestroy execution.
     */
    private static JoinPoint.StaticPart setContentViewPart = null;

    private static JoinPoint.StaticPart onDestroyPart = null;

    private static JoinPoint.StaticPart onCreatePart = null;

    private final static int REQUEST_PERMISSIONS_CODE = 1;

    /**
     * All three are requested together, but onCreateBody checks them one by one.
     */
    private static String[] requiredPermissions;

    private OCSPlayerConfig playerConfig;

    private OCSPlayerWrapperView playerView;

    private OCSPlayerUIConfig uiConfig;

    /**
     * Written in onPause only when background play is off; onResume reads it to decide whether to
     * continue playback.
     */
    private boolean wasPlayingBeforePause;

    /**
     * Comes from the intent extra key_intent_landscape and defaults to false; when true,
     * applyWindowFlags makes the window fullscreen at creation.
     */
    private boolean landscape;

    /**
     * Comes from the intent: 1 selects WEIKE_STYLE and 2 selects CC_STYLE. The default -1, or any
     * other value, keeps the style already read from the layout attribute.
     */
    private int wrapperType;

    private OCSPlayerCallback playerCallback;

    /**
     * Set by finish so that onDestroyBody does not call disableOrientationListener a second time.
     */
    private boolean finishing = false;

    static {
        // The join point parts must exist before any instance runs onCreate, so they are built as
        // the class loads.
        initStaticParts();
        requiredPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerWrapperActivity.java", OCSPlayerWrapperActivity.class);
        setContentViewPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity", "int",
                "layoutResID", "", "void"), 51);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 49);
        onDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity", "", "", "",
                "void"), 223);
    }

    /**
     * Order matters here: the extras must be read before setupPlayerView uses them, and the layout
     * must be set before the view is looked up. playerView must be assigned before
     * bindControlViewListener and startPlayback touch it. If all permissions are already granted,
     * playback starts at once.
     */
    public static final void onCreateBody(OCSPlayerWrapperActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.super$onCreate(savedInstanceState);
        activity.readIntentExtras();
        int layoutResId = R.layout.wrapper_activity;
        // The layout id is boxed into a join point and the call goes through FingerRootViewAspect
        // rather than straight to setContentView; setContentViewBody holds the plain call.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, activity, activity, ValueConverter.intObject(layoutResId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, ValueConverter.intObject(layoutResId), contentViewJoinPoint};
        aspect.adviceActivityContentView(new ActivityContentViewTask(args).linkClosureAndJoinPoint(4112));
        activity.setupPlayerView();
        activity.bindControlViewListener();
        int permissionR = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionW = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionPhone = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE);
        // A single missing permission triggers a request for all three; in that case playback
        // starts later, from onRequestPermissionsResult.
        if (permissionR != PackageManager.PERMISSION_GRANTED ||
                permissionW != PackageManager.PERMISSION_GRANTED ||
                permissionPhone != PackageManager.PERMISSION_GRANTED) {
            // 进行权限请求
            ActivityCompat.requestPermissions(activity,
                    requiredPermissions,
                    REQUEST_PERMISSIONS_CODE);
        } else {
            activity.startPlayback();
        }
    }

    /**
     * on activity create
     *
     * @param savedInstanceState Bundle savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation goes through PermissionAspect.onActivityCreate with this activity, the bundle
        // and the join point. Any Throwable thrown there escapes through rethrow$ without being
        // declared.
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new PortActivityBundleTaskChecked(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static final void setContentViewBody(OCSPlayerWrapperActivity activity, OCSPlayerWrapperActivity target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    /**
     * Every extra is optional: missing serializable extras leave the callback and both configs
     * null, and missing primitives fall back to false and -1.
     */
    private void readIntentExtras() {
        playerCallback = (OCSPlayerCallback) getIntent().getSerializableExtra(EventConstants.KEY_CALLBACK);
        playerConfig = (OCSPlayerConfig) getIntent().getSerializableExtra(EventConstants.KEY_PLAYER_CONFIG);
        uiConfig = (OCSPlayerUIConfig) getIntent().getSerializableExtra(EventConstants.KEY_CONFIG_CALLBACK);
        landscape = getIntent().getBooleanExtra("key_intent_landscape", false);
        wrapperType = getIntent().getIntExtra("key_intent_wrapper_type", -1);
    }

    /**
     * A null config is replaced by a default one so that the screen-on check can still run.
     */
    private void applyWindowFlags(OCSPlayerConfig config) {
        if (config == null) {
            config = new OCSPlayerConfig();
        }

        if (config.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (landscape) {
            // Passing the same value as flag and mask turns fullscreen on and leaves all other
            // window flags as they are.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Must run after the content view is set, because the view is looked up in the inflated
     * layout. A null playerConfig is replaced with a default here, so onPause and onResume can
     * read it without a null check.
     */
    private void setupPlayerView() {
        playerView = (OCSPlayerWrapperView) findViewById(R.id.wrapper_ocsplayer_view);

        if (wrapperType == 1) {
            playerView.setPlayerWrapperStyle(OCSPlayerWrapperView.WEIKE_STYLE);
        } else if (wrapperType == 2) {
            playerView.setPlayerWrapperStyle(OCSPlayerWrapperView.CC_STYLE);
        }

        playerView.setPlayerCallback(playerCallback);
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        playerView.setPlayerConfig(playerConfig);
        playerView.setUIConfig(uiConfig);
        applyWindowFlags(playerConfig);
    }

    /**
     * Register for interest in notifications from the player view control.
     */
    private void bindControlViewListener() {
        // The control view depends on the style chosen above; when none is installed, no listener
        // is bound and none of these callbacks fire.
        ControlView controlView = playerView.getControlView();
        if (controlView != null) {
            controlView.setControlViewListener(new ControlViewListener() {

                @Override
                public void onError() {
                    // This goes through the overridden finish, so the orientation listener is
                    // disabled as well.
                    finish();
                }

                @Override
                public void onBuffering(boolean isBuffering) {
                    playerView.setLandscapeMode(isBuffering);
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
        }
    }

    private void startPlayback() {
        // Whatever items the PlayerBusiness singleton holds at this moment are opened; nothing is
        // taken from the intent.
        playerView.openLessons(PlayerBusiness.getInstance().getItems());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                // Any denied entry shows a toast and returns without playback. If every entry is
                // granted, or the result array is empty, playback starts.
                for (int resultCode = 0; resultCode < grantResults.length; resultCode++) {
                    if (grantResults[resultCode] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "请开启相关权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                startPlayback();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreenFlags();
    }

    /**
     * if current state is portrait, clear fullscreen flags, otherwise add fullscreen flag.
     */
    private void updateFullScreenFlags() {
        // Orientation is read from PlayerUtils rather than newConfig. Each branch adds one of
        // fullscreen and force-not-fullscreen and clears the other, so the two flags are never set
        // together.
        if (PlayerUtils.isLandscape()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras of the new intent are not read; the view is reset and the current
        // PlayerBusiness items are opened again.
        playerView.reset();
        startPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Continues playback only when background play is off and something was playing at pause.
        // With background play on, the flag is never updated, so this branch is skipped.
        if (!playerConfig.isEnableBackgroundPlay() && wasPlayingBeforePause) {
            playerView.continuePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With background play off, the playing state is captured on the way out, and the
        // orientation listener is created only if something was playing.
        if (!playerConfig.isEnableBackgroundPlay()) {
            wasPlayingBeforePause = playerView.isPlaying();
            if (wasPlayingBeforePause) {
                playerView.createOrientationListener();
            }
        }

        // Runs on every pause, whatever the background-play setting.
        playerView.clearAudioView();
    }

    @Override
    public void finish() {
        // Set before super.finish so that onDestroyBody, which runs later, sees it and skips the
        // second disable.
        finishing = true;
        playerView.disableOrientationListener();
        super.finish();
    }

    public static final void onDestroyBody(OCSPlayerWrapperActivity activity, JoinPoint joinPoint) {
        // When the activity is destroyed without finish having run, the orientation listener is
        // disabled here instead.
        if (!activity.finishing) {
            activity.playerView.disableOrientationListener();
        }
        activity.super$onDestroy();
    }

    @Override
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyPart, this, this);
            ActivityAspect aspect = ActivityAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.adviceOCSPlayerWrapperActivityOnDestroy(new PortActivityStateTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to the type parameter is unchecked, so the original Throwable propagates unchanged.
     * Lifecycle overrides can therefore pass on aspect exceptions without declaring them, and the
     * return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static body methods reach Activity.onCreate, which they cannot call through super
     * themselves.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
