package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.core.ControlView;
import app.core.EmptyPlaybackListener;
import app.core.PlaybackControl;
import app.core.ControlViewListener;
import app.core.PlayerActionListener;

/**
 * The player's default controls: the top bar (back, title, feedback) over the lesson and the bottom bar (play, seek,
 * speed, barrage, full screen) under it. The player view tells them its state and progress; the learner's back and
 * screen switch go to the control listener, the barrage switch to the playback listener.
 */
public class OCSPlayerControlView extends RelativeLayout implements ControlView, PlaybackControl {

    private final OCSPlayerTopBar topBar;
    private final OCSPlayerBottomBar bottomBar;
    private ControlViewListener controlListener;
    private EmptyPlaybackListener playbackListener;

    public OCSPlayerControlView(Context context) {
        super(context);
        topBar = new OCSPlayerTopBar(context);
        bottomBar = new OCSPlayerBottomBar(context);
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        top.addRule(ALIGN_PARENT_TOP);
        addView(topBar, top);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottom);

        PlayerActionListener actions = new PlayerActionListener() {
            @Override
            public void onBackClick() {
                if (controlListener != null) {
                    controlListener.onError();
                }
            }

            @Override
            public void onBuffering(boolean landscape) {
                if (controlListener != null) {
                    controlListener.onBuffering(landscape);
                }
            }
        };
        topBar.setOCSBackClickListener(actions);
        bottomBar.setOnScreenChangedListener(actions);
        bottomBar.setOnControlListener(new OCSPlayerBottomBar.OnControlListener() {
            @Override
            public void onBarrageSwitch(boolean isAllow) {
                if (playbackListener != null) {
                    playbackListener.onFullscreen(isAllow);
                }
            }
        });
    }

    /** Hands the top corner to the UI config, and the host's views to the bars' right-hand corners, as it asks. */
    public void setUIConfig(OCSPlayerUIConfig config) {
        if (config != null) {
            config.topRightLayout = topBar.getTopRightLayout();
            config.onTopRightLayoutConfig(getContext(), topBar.getTopRightLayout());
            config.onBottomRightLayoutConfig(getContext(), bottomBar.getBottomRightLayout());
        }
    }

    @Override
    public void setControlViewListener(ControlViewListener listener) {
        controlListener = listener;
    }

    @Override
    public void setPlaybackListener(EmptyPlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setItem(OCSItemEntity item, int position, int duration) {
        bottomBar.reset();
        setTitle(item.mLessonName);
        updateProgress(position, duration);
    }

    @Override
    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    @Override
    public void updateProgress(int position, int duration) {
        bottomBar.setSeekBarMax(duration);
        bottomBar.setCurrentProgress(position);
    }

    @Override
    public int getProgress() {
        return bottomBar.getProgress();
    }

    @Override
    public void setPageInfo(int index, int count) {
        // the bars show time, not pages
    }

    @Override
    public void setOrientation(int orientation) {
        topBar.updateExitIcon(orientation);
        bottomBar.onOrientationChanged(orientation);
    }

    @Override
    public void setBarrageEnabled(boolean enabled) {
        bottomBar.setBarrageAllowed(enabled);
    }

    @Override
    public void setWindowToggled(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSmallViewVisibility(boolean visible) {
        bottomBar.setResizeVisible(visible);
    }

    @Override
    public void onGuideDismissed() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public PopupWindow getActiveOverlay() {
        PopupWindow speed = bottomBar.getSpeedPopup();
        return speed != null && speed.isShowing() ? speed : null;
    }

    @Override
    public void setCurrentIndex(int position) {
        bottomBar.setCurrentProgress(position);
    }

    @Override
    public void setBufferProgress(int position) {
        bottomBar.setBufferProgress(position);
    }

    @Override
    public void showConnecting() {
        bottomBar.setControlsEnabled(false);
    }

    @Override
    public void onPlaying() {
        bottomBar.setControlsEnabled(true);
        bottomBar.setPlaying(true);
    }

    @Override
    public void showPlayingState() {
        bottomBar.setPlaying(true);
    }

    @Override
    public void showPausedState() {
        bottomBar.setPlaying(false);
    }

    @Override
    public void showCompleted() {
        bottomBar.setPlaying(false);
    }

    @Override
    public void showErrorState(OCSPlayerErrors errors) {
        bottomBar.setPlaying(false);
    }

    @Override
    public void toggleControls() {
        int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    public void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }
}
