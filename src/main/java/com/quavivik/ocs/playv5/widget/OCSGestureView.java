/*
 * Draws the centered overlay for a drag gesture, with seek, volume and brightness panels; each
 * show method leaves just one of them visible. The gesture container creates it once, adds it
 * while a drag lasts and calls these methods on each scroll step. setProgress sets the direction
 * icon and a time label of position over duration. setVolume and setBright fill circular bars with
 * a 0–100 value.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import com.quavivik.ralnotor.weike.ui.widget.CircleProgressBar;

import app.core.TimeFormatter4;

public class OCSGestureView extends RelativeLayout {
    /**
     * Volume states: 2 means rising, 1 means falling or still, and 0 means silent; only 0 picks
     * the muted icon.
     */
    public final static int VOLUME_ON = 2;
    public final static int VOLUME_OFF = 0;
    public final static int VOICE_STATE = 1;
    /**
     * Direction codes for setProgress; any other value leaves the icon unchanged.
     */
    public final static int FORWARD = 1;
    public final static int REWIND = 0;

    private RelativeLayout volumeLayout;
    private RelativeLayout brightLayout;
    /**
     * The show methods switch these panels, and after any of them only one is visible.
     */
    private RelativeLayout progressLayout;

    private TextView progressTimeText;

    private CircleProgressBar volumeProgress;
    private CircleProgressBar brightProgress;

    private ImageView progressIcon;
    private ImageView volumeIcon;
    private ImageView brightIcon;

    public OCSGestureView(Context context) {
        this(context, null);
    }

    public OCSGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSGestureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as root, so the lookups below find the panels as children.
        LayoutInflater.from(context).inflate(R.layout.ocs_gesture_view, this);
        volumeLayout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
        brightLayout = (RelativeLayout) findViewById(R.id.gesture_bright_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);

        progressTimeText = (TextView) findViewById(R.id.geture_tv_progress_time);

        volumeProgress = (CircleProgressBar) findViewById(R.id.gesture_progress_volume);
        brightProgress = (CircleProgressBar) findViewById(R.id.gesture_progress_bright);

        progressIcon = (ImageView) findViewById(R.id.gesture_iv_progress);
        volumeIcon = (ImageView) findViewById(R.id.gesture_iv_player_volume);
        brightIcon = (ImageView) findViewById(R.id.gesture_iv_player_bright);

        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    private void applyOrientation(int orientation){
    }

    public void hideAll() {
        volumeLayout.setVisibility(GONE);
        brightLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    public void showProgress() {
        progressLayout.setVisibility(VISIBLE);
        volumeLayout.setVisibility(GONE);
        brightLayout.setVisibility(GONE);
    }

    public void showVolume() {
        volumeLayout.setVisibility(VISIBLE);
        brightLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    public void showBright() {
        brightLayout.setVisibility(VISIBLE);
        volumeLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    public void setProgress(int seekTo, int position, int duration) {
        if (seekTo == FORWARD) {
            progressIcon.setImageResource(R.drawable.ocs_fast_forward);
        } else if (seekTo == REWIND) {
            progressIcon.setImageResource(R.drawable.ocs_fast_rewind);
        }
        String tip;
        // Position uses formatTimeWithHour when duration is at least one hour, for example 90
        // minutes, even when the position is small; duration always goes through formatTime.
        if(duration >= DateUtils.HOUR_IN_MILLIS){
            tip = TimeFormatter4.formatTimeWithHour(position);
        } else {
            tip = TimeFormatter4.formatTime(position);
        }
        SpannableString sp = new SpannableString(tip + "/" + TimeFormatter4.formatTime(duration));
        ForegroundColorSpan fsp = new ForegroundColorSpan(getResources().getColor(R.color.white));
        ForegroundColorSpan fsp1 = new ForegroundColorSpan(getResources().getColor(R.color.ocs_loading_text));
        // The position text is white, and the slash and duration take the loading-text colour;
        // with a five-character tip the split is at index 5.
        sp.setSpan(fsp, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(fsp1, tip.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressTimeText.setText(sp);
    }

    public void setVolume(int action, int bright) {
        // bright receives the 0–100 volume percent from the container. Only VOLUME_OFF shows the
        // muted icon, and states 1 and 2 share the normal one.
        volumeProgress.setProgress(bright);
        if (action == VOLUME_OFF) {
            volumeIcon.setImageResource(R.drawable.ocs_player_voiceoff);
        } else {
            volumeIcon.setImageResource(R.drawable.ocs_player_voice);
        }
    }

    public void setBright(int action, int bright) {
        // Fills the brightness bar with the 0–100 percent.
        brightProgress.setProgress(bright);
    }
}
