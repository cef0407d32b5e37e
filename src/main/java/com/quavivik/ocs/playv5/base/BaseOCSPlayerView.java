/*
 * Base view for a player surface that sizes itself from an aspect ratio and the screen
 * orientation, pauses playback around phone calls, and can force a screen orientation and later
 * release it. Construction reads the ratio from XML, sets up DisplayScaler, the subclass player
 * through initPlayer and preferences, registers a call-state listener, and schedules a one-shot
 * layout pass that records the view's position in its window. updateLayout turns that position,
 * windowWidth and aspectRatio into a size for DisplayScaler, the layout params and the subclass's
 * resizeView. The item list and page index live in PlayerBusiness and survive instance-state saves
 * through OCSSavedState.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.model.OCSSavedState;
import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.supermenu.controller.SplitController;

import java.util.ArrayList;
import java.util.List;

import app.core.DataCallbackListener;
import app.core.DeviceInfo3;
import app.core.DisplayScaler;
import app.core.FontChangeDispatcher;
import app.core.ItemEntityHub;
import app.core.ItemEntityListener;
import app.core.Logger;
import app.core.MenuConfig;
import app.core.OCSPlayerManager;
import app.core.PlaybackTimeListener;
import app.core.PlaybackTimeNotifier;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlayerEventListener;
import app.core.PlayerEventNotifier;
import app.core.Player;
import app.core.PreferenceUtils;
import app.core.SelectionMenuController;
import app.core.SettingsStore;
import app.core.TickNotifier;

/**
 * Subclasses supply initPlayer and resizeView; resetGesture hooks this view up to the notifiers
 * whose listener interfaces it implements.
 */
abstract public class BaseOCSPlayerView extends OCSGestureContainer implements PlayerEventListener,
        PlaybackTimeListener, ItemEntityListener, DataCallbackListener {

    /**
     * Width divided by height; 4:3 unless the XML attributes or setAspectRatio give both sides
     * non-zero.
     */
    private float aspectRatio = 4f / 3f;

    private Context context;

    private boolean autoRotating;
    private OrientationEventListener orientationListener;
    /**
     * Starts at 2, the value of ActivityInfo.SCREEN_ORIENTATION_USER; the orientation listener
     * only acts while this holds SENSOR_LANDSCAPE or PORTRAIT.
     */
    private int orientationMode = 2;
    /**
     * Width measured during a portrait layout pass; it stays 0 until then, and updateLayout falls
     * back to the screen width.
     */
    private int windowWidth;

    /**
     * Position of the view in its window, taken by globalLayoutListener; in landscape updateLayout
     * turns it into negative margins.
     */
    private float locationX;
    private float locationY;

    private PhoneCallStateListener phoneStateListener;

    static {
        // Runs once per class load and sets process-wide menu options shared by every instance:
        // English menu language, debug, context menu, cursor and selection search off, and
        // newline, colon, ASCII comma and full-width comma as extra split characters.
        SelectionMenuController.setDefaultLang("en");
        MenuConfig.debugEnabled = false;
        MenuConfig.contextMenuEnabled = false;
        MenuConfig.cursorEnabled = false;
        MenuConfig.selectionSearchEnabled = false;

        List<Character> separators = new ArrayList<Character>();
        separators.add('\n');
        separators.add(':');
        separators.add(',');
        separators.add('，');
        SplitController.extensionFeatureChar(separators);
    }

    public BaseOCSPlayerView(Context context) {
        this(context, null);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in readAttributes, so all the setup there runs however the view is
     * created.
     */
    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Besides reading the ratio attributes, performs the whole one-time setup of the view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.OCSPlayerView);
        int width = a.getInt(R.styleable.OCSPlayerView_aspectRatioWidth, 0);
        int height = a.getInt(R.styleable.OCSPlayerView_aspectRatioHeight, 0);
        // A zero or missing side leaves the previous ratio; 16 and 9, for example, give about
        // 1.778.
        if (width != 0 && height != 0) {
            aspectRatio = width * 1.0f / height;
        }
        // The TypedArray goes back to the framework here, so every read from it must come before
        // this line.
        a.recycle();

        DisplayScaler.getInstance().refresh(context);
        // initPlayer is abstract and runs inside the base constructor, before any subclass field
        // initializers have run.
        initPlayer(context);
        PreferenceUtils.init(OCSPlayerManager.getInstance().getContext());

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneCallStateListener();
        // Register listener for LISTEN_CALL_STATE
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // globalLayoutListener is already set, because instance initializer blocks run before this
        // constructor body.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // The posted task runs only after the view is attached, when layout params exist for
        // updateLayout to change.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout(false);
            }
        });
        // The listener starts disabled; only setLandscapeMode enables it.
        createOrientationListener();
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // When the player config turns selected-word on, this overrides the static default by
        // enabling selection search and storing the switch as true.
        if (OCSPlayerManager.getInstance().getConfig().isSelectedWordOn()) {
            SelectionMenuController.setSelectionSearchEnabled(true);
            SettingsStore.putBoolean("com.quavivik.ocs.word.switch", true);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    {
        // Fires after the first layout, records the position once and then removes itself, so
        // later layouts don't change locationX or locationY.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                int[] location = new int[2];
                getLocationInWindow(location);
                locationX = location[0];
                locationY = location[1];

                // In landscape, X drops to 0 when DisplayScaler reports isFtFeatureSupported; in
                // portrait, the status bar height comes off Y and the current width is kept as
                // windowWidth.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (DisplayScaler.isFtFeatureSupported()) {
                        locationX = 0;
                    }
                } else {
                    locationY = locationY - getStatusBarHeight();
                    windowWidth = getWidth();
                }

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

    }

    /**
     * Registers this view with the player-event, playback-time and item notifiers; call it again
     * after unregisterListeners for events to resume.
     */
    protected void resetGesture() {
        PlayerEventNotifier.getInstance().register(this);
        PlaybackTimeNotifier.getInstance().register(this);
        ItemEntityHub.getInstance().register(this);
    }

    /**
     * Calls unregisterAll on the three notifiers resetGesture uses and also on the tick and
     * font-change dispatchers.
     */
    protected void unregisterListeners() {
        PlayerEventNotifier.getInstance().unregisterAll();
        PlaybackTimeNotifier.getInstance().unregisterAll();
        ItemEntityHub.getInstance().unregisterAll();
        TickNotifier.getInstance().unregisterAll();
        FontChangeDispatcher.getInstance().unregisterAll();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores PlayerBusiness's item list and page index with the superclass state, so they
        // outlive recreation of the view.
        Parcelable superState = super.onSaveInstanceState();
        OCSSavedState savedState = new OCSSavedState(superState);
        savedState.items = (ArrayList) PlayerBusiness.getInstance().getItems();
        savedState.pageIndex = PlayerBusiness.getInstance().getPageIndex();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not made by onSaveInstanceState here goes to the superclass untouched.
        if (!(state instanceof OCSSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Logger.debug("onRestoreInstanceState");
        OCSSavedState savedState = (OCSSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Pushes the saved page index and items back into the shared PlayerBusiness.
        PlayerBusiness.getInstance().setItemIndex(savedState.pageIndex);
        PlayerBusiness.getInstance().setItems(savedState.items);
    }

    @Override
    public void onLayout(Player player, int w, int h, int oldw, int oldh) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for call state again on attach, pairing with LISTEN_NONE in
        // onDetachedFromWindow, so no call events arrive while the view is detached.
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Receives the final width and height computed by updateLayout.
     */
    abstract public void resizeView(int width, int height);

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Zero sides keep the old ratio, but the layout is rebuilt and a refresh is sent either way.
     */
    public void setAspectRatio(int width, int height) {
        if (width != 0 && height != 0) {
            aspectRatio = width * 1.0f / height;
        }
        updateLayout(true);
    }

    /**
     * Portrait: width is windowWidth when known, else the screen width, and height follows the
     * ratio, as in 1080 / (4/3) = 810. Landscape: screen width and height, with margins set to
     * minus the recorded window position, so a locationY of 240 gives topMargin -240 and moves the
     * view's corner to the window origin.
     */
    protected void updateLayout(boolean needRefresh) {

        int w = DisplayScaler.getScreenWidth(getContext());
        int h;
        int margin_left = 0;
        int margin_top = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = windowWidth != 0 ? windowWidth : w;
            h = (int) (w / aspectRatio);
        } else {
            h = DisplayScaler.getScreenHeight(getContext());
            margin_left = -(int) locationX;
            margin_top = -(int) locationY;
        }

        DisplayScaler.getInstance().setScreenSize(w, h);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Called from the constructor too, before the view has layout params.
        if (param != null) {
            param.height = h;
            param.leftMargin = margin_left;
            param.topMargin = margin_top;
        }

        this.resizeView(w, h);
        // Only explicit calls such as setAspectRatio send a refresh; calls driven by layout pass
        // false.
        if (needRefresh) {
            TickNotifier.getInstance().notifyRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        final int orientation = newConfig.orientation;
        // The new layout isn't ready yet, so the work waits for the next global layout pass and
        // runs once. In portrait windowWidth is measured again before updateLayout, so the height
        // follows the new width; the new orientation is then sent as a tick.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    windowWidth = getWidth();
                }

                updateLayout(false);

                TickNotifier.getInstance().notifyTick(newConfig.orientation);
            }
        });

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases a forced orientation once the device is turned to match it. In SENSOR_LANDSCAPE
     * mode, readings strictly between 60 and 120 or 240 and 300 degrees count; in PORTRAIT mode, 0
     * to 29 or above 330. After setLandscapeMode(true), a reading of 90 with system auto-rotate on
     * switches to SCREEN_ORIENTATION_USER, clears autoRotating and disables the listener, while 45
     * changes nothing. With auto-rotate off, the forced orientation stays.
     */
    private final void createOrientationListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (autoRotating) {
                    if (orientationMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        if (((orientation > 60) && (orientation < 120)) ||
                                ((orientation > 240) && (orientation < 300))) {
                            if (DeviceInfo3.isAutoRotateOn()) {
                                autoRotating = false;
                                applyOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                orientationMode = ActivityInfo.SCREEN_ORIENTATION_USER;

                                orientationListener.disable();
                            }
                        }
                    } else if (orientationMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        if (((orientation >= 0) && (orientation < 30)) || (orientation > 330)) {
                            if (DeviceInfo3.isAutoRotateOn()) {
                                autoRotating = false;
                                applyOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                orientationMode = ActivityInfo.SCREEN_ORIENTATION_USER;

                                orientationListener.disable();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * context must be an Activity; the cast throws for any other context.
     */
    private void applyOrientation(int orientation) {
        if (context != null) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * Forces the orientation and arms the listener to hand control back to the user later.
     * Landscape requests SCREEN_ORIENTATION_LANDSCAPE but records SENSOR_LANDSCAPE, the value the
     * listener checks.
     */
    public void setLandscapeMode(boolean landscape) {
        if (landscape) {
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationListener.enable();
            autoRotating = true;
            orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationListener.enable();
            autoRotating = true;
            orientationMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Reads the platform status_bar_height dimension in pixels; it is 0 when the resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    abstract public void initPlayer(Context context);

    /**
     * Pauses playback while a call rings or is active and notes this in pausedForCall. On return
     * to idle it calls play only while that flag is set and the controller does not report paused,
     * then clears the flag.
     */
    static class PhoneCallStateListener extends PhoneStateListener {
        private boolean pausedForCall = false;

        /**
         * state  call state
         * incomingNumber 来电号码  当state不为CALL_STATE_IDLE时
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // 通话结束时恢复播放
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.info("No phone call activity."
                            + "  Phone call finished.");
                    if (pausedForCall
                            && !PlayerController.getInstance().isPaused()) {
                        PlayerController.getInstance().play();
                        pausedForCall = false;
                    }
                    break;
                // 我们在来电响铃状态停止音乐的播放
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.info("Incoming call from number "
                            + incomingNumber);
                    if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pause();
                        pausedForCall = true;
                    }
                    break;
                // 接通
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info("To Answer incoming call "
                            + "from number " + incomingNumber);
                    if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pause();
                        pausedForCall = true;
                    }
                    break;
            }
        }
    }

}
