/*
 * Builds the player's bottom control strip from a layout: a seek bar with current and total time
 * labels, play/pause, a five-second rewind, a playback-speed popup, a screen toggle and a barrage
 * check box. onClick sends button taps to private handlers, which report an event through
 * OcsReporter and then drive the shared PlayerController singleton, asking PlayerBusiness and
 * PlayStateManager about pages and questions. The owner pushes state back in through
 * setSeekBarMax, setCurrentProgress, setBufferProgress and setPlaying, and the controls stay
 * disabled until setSeekBarMax gets a positive value. onOrientationChanged has to be called on
 * rotation so that icons and the landscape-only buttons match the screen.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import app.core.OcsReporter;
import app.core.TimeFormatter4;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.DisplayUtils;
import app.core.PlayerBusiness;
import app.core.ColorThumbDrawable;
import app.core.PlayerHints;
import app.core.PlayStateManager;
import app.core.OCSPlayerManager;
import app.core.PageElementManager;
import app.core.PlayerActionListener;
import app.core.PlayerController;
import app.core.PreferenceUtils;
import app.core.QuestionLayout;
import app.core.ScreenUtils;
import app.core.ToastUtils;

public class OCSPlayerBottomBar extends LinearLayout implements View.OnClickListener
{

    /**
     * Progress uses the same units as PlayerController.getPosition, because the rewind handler
     * mixes the two and subtracts 5000 from either one.
     */
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView currentTimeText;
    private TextView endTimeText;
    private ImageView resizeButton;
    private ImageView back5Button;
    private ImageView speedButton;
    private LinearLayout bottomRightLayout;
    /**
     * External listener that gets every seek bar callback after seekBarTouchListener has handled
     * it. It never replaces the internal listener.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private OnControlListener controlListener;
    /**
     * Holds the value from the last setPlaying call. togglePlay uses it to choose pause or play,
     * and the icon code uses it to choose stop or play artwork.
     */
    private boolean isPlaying;
    private Context context;
    private PlayerActionListener screenChangeListener;
    private PopupWindow speedPopup;
    /**
     * Set only in onOrientationChanged. setBarrageAllowed reads it to decide whether the check box
     * is visible.
     */
    private boolean isLandscape;
    /**
     * Seek bar progress captured when a drag starts, so a drop onto a page that is not allowed can
     * snap back to it.
     */
    private int progressBeforeDrag;
    /**
     * Maps list rows to speeds: row 0 gives 1.0, row 1 gives 1.25 and row 2 gives 1.5, each with
     * its own icon. Any other row leaves speed at 1.0 and keeps the current icon. The rows follow
     * the order of R.array.ocs_speeds.
     */
    private AdapterView.OnItemClickListener speedItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            float speed = 1.0f;
            if (position == 0)
            {
                speed = 1.0f;
                speedButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_btn_1x_selector));
            }
            else if (position == 1)
            {
                speed = 1.25f;
                speedButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_btn_125x_selector));
            }
            else if (position == 2)
            {
                speed = 1.5f;
                speedButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_btn_15x_selector));
            }


            // Applies the speed, then reports it with the lesson id and the player position. The
            // current item must not be null here.
            PlayerController.getInstance().setSpeed(speed);
            OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
            long playTime = PlayerController.getInstance().getPosition();
            OcsReporter.reportEventWithParams("10000105", new String[]{"lessonId", "speed", "currentTime"}, new String[]{String.valueOf(ocsItemEntity.mLessonID), String.valueOf(speed), String.valueOf(playTime)});
            speedPopup.dismiss();
        }
    };
    /**
     * Internal seek bar listener that enforces the page rules around a drag, then forwards each
     * callback to seekBarListener.
     */
    private SeekBar.OnSeekBarChangeListener seekBarTouchListener = new SeekBar.OnSeekBarChangeListener()
    {
        // True only when the player was neither paused nor reported as playing at drag start. In
        // that case a drop resumes only if it lands on a different page.
        private boolean resumeAfterSeek;
        private boolean wasPlaying;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags refresh the time label here. Programmatic changes go through
            // setCurrentProgress, which sets the label itself.
            if (fromUser)
            {
                currentTimeText.setText(TimeFormatter4.format(progress));
            }
            if (seekBarListener != null)
            {
                seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Playback stops for the length of the drag, and wasPlaying records whether the drop
            // may resume it.
            wasPlaying = !PlayerController.getInstance().isPaused();
            resumeAfterSeek = wasPlaying && !PlayerController.getInstance().isPlaying();
            if (wasPlaying)
            {
                PlayerController.getInstance().pause();
            }
            // Captured before the listener is forwarded, so a rejected drop can restore exactly
            // this value.
            progressBeforeDrag = seekBar.getProgress();
            if (seekBarListener != null)
            {
                seekBarListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            int currentProgress = seekBar.getProgress();

            OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
            if (ocsItemEntity != null)
            {
                OcsReporter.reportEventWithParams("10000103", new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(ocsItemEntity.mLessonID), String.valueOf(currentProgress)});
            }
            boolean shouldResume = true;
            // The drop position is turned into a page index, and PlayStateManager decides whether
            // that page may be shown yet.
            int targetPage = PlayerBusiness.getInstance().findPageIndexByTime(currentProgress);
            if (PlayStateManager.getInstance().canShowPage(targetPage))
            {
                boolean isQuestion = PlayerBusiness.getInstance().isQuestionPage(targetPage);
                if (resumeAfterSeek)
                {
                    // only resume when the seek lands on a different page
                    shouldResume = PlayerBusiness.getInstance().getPageIndex() != PlayerBusiness.getInstance().findPageIndexByTime(currentProgress);
                }

                // Seeks to the drop point and resumes only if playback ran before the drag, the
                // resume rule above allows it and the target is not a question page. For example,
                // a playing video dropped onto a question page seeks there but stays paused.
                PlayerController.getInstance().seekWithState(seekBar.getProgress(), wasPlaying && shouldResume && !isQuestion);
            }
            else
            {
                // seeking to this page is not allowed: restore the previous position
                setCurrentProgress(progressBeforeDrag);
                // The player is paused after a rejected drop even if it was playing before the
                // drag, and a hint is shown to the user.
                PlayerController.getInstance().pause();
                PlayerHints.showHint(getContext());
            }
            if (seekBarListener != null)
            {
                seekBarListener.onStopTrackingTouch(seekBar);
            }
        }
    };
    private CheckBox barrageCheckBox;
    /**
     * False by default, so the barrage check box stays hidden until setBarrageAllowed(true) is
     * called.
     */
    private boolean barrageAllowed = false;
    /**
     * When true, onInterceptTouchEvent takes every touch, so no child button or the seek bar
     * receives any.
     */
    private boolean interceptTouch;

    public OCSPlayerBottomBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain into this one, so every constructor except
        // the API 21 form runs initView once through here.
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public OCSPlayerBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public OCSPlayerBottomBar(Context context)
    {
        this(context, null);
    }

    public OCSPlayerBottomBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initView(Context context)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_bottom_bar, this);
        playButton = (ImageView) view.findViewById(R.id.btn_play);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setFocusable(false);
        // Installed once. Callers hook in with setOnSeekBarChangeListener, which chains onto this
        // listener rather than replacing it.
        seekBar.setOnSeekBarChangeListener(seekBarTouchListener);
        currentTimeText = (TextView) view.findViewById(R.id.time_current);
        endTimeText = (TextView) view.findViewById(R.id.end_time);
        resizeButton = (ImageView) view.findViewById(R.id.btn_resize);
        barrageCheckBox = (CheckBox) view.findViewById(R.id.cb_barrage);

        // Each toggle is saved under the preference key and passed to controlListener if one is
        // set.
        barrageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferenceUtils.putBoolean2("com.quavivik.ocs.barrage.switch", isChecked);
                if (null != controlListener)
                {
                    controlListener.onBarrageSwitch(isChecked);
                }
            }
        });
        // Set after the listener above is attached. A stored true value therefore fires it once,
        // re-saving the same value, while controlListener is still null during construction.
        barrageCheckBox.setChecked(PreferenceUtils.getBoolean2("com.quavivik.ocs.barrage.switch", false));

        back5Button = (ImageView) view.findViewById(R.id.btn_back5);
        speedButton = (ImageView) view.findViewById(R.id.btn_speed);
        bottomRightLayout = (LinearLayout) view.findViewById(R.id.bottom_right_layout);
        playButton.setOnClickListener(this);
        resizeButton.setOnClickListener(this);
        back5Button.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        // Controls start disabled and become usable only once setSeekBarMax receives a positive
        // duration.
        setControlsEnabled(false);

        int orientation = getResources().getConfiguration().orientation;
        // Applies the starting orientation, which also installs the seek bar thumb and sets the
        // first icons and button visibility.
        onOrientationChanged(orientation);
    }

    @Override
    public void onClick(View view)
    {
        if (R.id.btn_play == view.getId())
        {
            togglePlay();
        }
        else if (R.id.btn_back5 == view.getId())
        {
            rewindFiveSeconds();
        }
        else if (R.id.btn_resize == view.getId())
        {
            switchScreen();
        }
        else if (R.id.btn_speed == view.getId())
        {
            showSpeedPopup();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return interceptTouch;
    }

    /**
     * Passing false makes the bar swallow all touches. Passing true lets children receive them
     * again.
     */
    public void setChildClickable(boolean clickable)
    {
        interceptTouch = !clickable;
    }

    public PopupWindow getSpeedPopup()
    {
        return speedPopup;
    }

    /**
     * Reports a play or pause event, choosing the code from isPlaying. On a question page it only
     * plays when PlayStateManager allows it, or shows a toast, and returns without changing
     * playState. Otherwise it pauses and sets playState to 2, or plays and sets playState to 1.
     */
    private void togglePlay()
    {
        OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        long playTime = seekBar.getProgress();
        OcsReporter.reportEventWithParams(isPlaying ? "10000102" : "10000101", new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(ocsItemEntity.mLessonID), String.valueOf(playTime)});
        if (PlayerBusiness.getInstance().isCurrentQuestionPage())
        {
            if (PlayStateManager.getInstance().canShowCurrentQuestion())
            {
                PlayerController.getInstance().play();
            }
            else
            {
                ToastUtils.show(getContext(), R.string.ocs_tip_answer);
            }
            return;
        }
        if (isPlaying)
        {
            PlayerController.getInstance().pause();
            PlayerController.getInstance().playState = 2;
        }
        else
        {
            // When the bar sits at its maximum, playback restarts from 0. It auto-plays unless
            // page 0 is itself a question page.
            if (seekBar.getProgress() == seekBar.getMax())
            {
                // playback finished: start again from the beginning
                PlayerController.getInstance().seekWithState(0, !PlayerBusiness.getInstance().isQuestionPage(0));
            }
            else
            {
                PlayerController.getInstance().play();
            }
            PlayerController.getInstance().playState = 1;
        }

    }

    /**
     * Seeks back 5000 from the player position, clamped at 0. When the bar sits at its maximum,
     * the maximum is used as the base, so max 60000 seeks to 55000 and position 3000 seeks to 0.
     */
    private void rewindFiveSeconds()
    {
        int currentProgress = PlayerController.getInstance().getPosition();
        if (seekBar.getProgress() == seekBar.getMax())
        {
            currentProgress = seekBar.getMax();
        }

        int time = currentProgress - 5000;
        if (time <= 0)
        {
            time = 0;
        }
        OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();

        OcsReporter.reportEventWithParams("10000104", new String[]{"lessonId", "currentTime"}, new String[]{String.valueOf(ocsItemEntity.mLessonID), String.valueOf(time)});
        boolean isQuestionPage = PlayerBusiness.getInstance().isQuestionAtTime(time);
        QuestionLayout questionQuestionLayout = PageElementManager.getInstance().getQuestionLayout();
        // Resumes unless the target is a question or the player is paused. If an active question
        // layout is showing and the target stays on the current page, it resumes only when the
        // player reports it is playing.
        boolean shouldResume = !isQuestionPage && !PlayerController.getInstance().isPaused();
        if (questionQuestionLayout != null && questionQuestionLayout.isActive())
        {
            if (PlayerBusiness.getInstance().findPageIndexByTime(time) == PlayerBusiness.getInstance().getPageIndex())
            {
                shouldResume = PlayerController.getInstance().isPlaying();
            }
        }
        PlayerController.getInstance().seekWithState(time, shouldResume);

    }

    /**
     * Reports the current orientation as 1 for landscape or 0 for portrait, then asks the listener
     * for the opposite orientation.
     */
    private void switchScreen()
    {
        OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        long playTime = PlayerController.getInstance().getPosition();
        int isLandscape = ScreenUtils.isLandscape() ? 1 : 0;
        OcsReporter.reportEventWithParams("10000106", new String[]{"lessonId", "screen", "currentTime"}, new String[]{String.valueOf(ocsItemEntity.mLessonID), String.valueOf(isLandscape),
                String.valueOf(playTime)});
        if (screenChangeListener != null)
        {
            // 横屏->竖屏，竖屏->横屏
            screenChangeListener.onBuffering(!ScreenUtils.isLandscape());
        }
    }

    /**
     * Builds the popup once and reuses it after that. Width is the button width minus the padding
     * on both sides, and height is 90dp. It is placed above the button at x equal to button left
     * plus padding, and y equal to button top plus padding minus the popup height minus 10dp.
     */
    private void showSpeedPopup()
    {
        int[] pos = new int[2];
        speedButton.getLocationOnScreen(pos);
        int padding = (int) getResources().getDimension(R.dimen.ocs_button_padding);
        if (speedPopup == null)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_speed_popup, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_speed);
            listView.setSelector(R.drawable.ocs_listview_speedup_selector);
            String[] speedArray = getResources().getStringArray(R.array.ocs_speeds);
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.ocs_player_speed_list_item, R.id.tv_speed, speedArray));
            listView.setOnItemClickListener(speedItemClickListener);
            // The final true makes the popup focusable. Together with the background drawable and
            // outsideTouchable, this lets a tap outside close it.
            speedPopup = new PopupWindow(view, speedButton.getWidth() - padding * 2, DisplayUtils.dipToPx(context, 90f), true);
            speedPopup.setAnimationStyle(R.style.ocs_speed_popwin_anim);
            speedPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            speedPopup.setOutsideTouchable(true);
        }

        int speedTextHeight = DisplayUtils.dipToPx(context, 10f);
        speedPopup.showAtLocation(speedButton, Gravity.NO_GRAVITY, pos[0] + padding, pos[1] + padding - speedPopup.getHeight() - speedTextHeight);
    }

    /**
     * Chooses the icon variant from ScreenUtils.isLandscape instead of the isLandscape field, so
     * it reflects the screen at call time.
     */
    public void setPlaying(boolean playing)
    {
        isPlaying = playing;
        boolean landscape = ScreenUtils.isLandscape();

        if (playing)
        {
            playButton.setImageResource(landscape ? R.drawable.ocs_btn_landscape_stop_selector : R.drawable.ocs_btn_vertical_stop_selector);
        }
        else
        {
            playButton.setImageResource(landscape ? R.drawable.ocs_btn_landscape_play_selector : R.drawable.ocs_btn_vertical_play_selector);
        }
    }

    public void onOrientationChanged(int newOrientation)
    {
        isLandscape = (newOrientation == Configuration.ORIENTATION_LANDSCAPE);
        // An open popup is closed because its position was computed from where the button sat when
        // it was shown.
        if (speedPopup != null && speedPopup.isShowing())
        {
            speedPopup.dismiss();
        }

        int size = getResources().getDimensionPixelSize(R.dimen.ocs_control_seekbar_thumb_size);
        seekBar.setThumb(new ColorThumbDrawable(ContextCompat.getColor(getContext(), R.color.ocs_background_white), size));
        if (isLandscape)
        {
            playButton.setImageResource(isPlaying ? R.drawable.ocs_btn_landscape_stop_selector : R.drawable.ocs_btn_landscape_play_selector);
            resizeButton.setImageResource(R.drawable.ocs_btn_landscape_smaller_selector);
            OCSItemEntity ocsItemEntity = PlayerBusiness.getInstance().getCurrentItem();
            // The speed button shows only in landscape, for an item whose mPlayerType is 1, and on
            // API levels above LOLLIPOP_MR1 (22).
            speedButton.setVisibility(ocsItemEntity != null
                    && ocsItemEntity.mPlayerType == 1
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? View.VISIBLE : View.GONE);
        }
        else
        {
            playButton.setImageResource(isPlaying ? R.drawable.ocs_btn_vertical_stop_selector : R.drawable.ocs_btn_vertical_play_selector);
            // Portrait always hides the speed button. The resize icon is changed only by the
            // landscape branch.
            speedButton.setVisibility(GONE);
        }

        back5Button.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        boolean barrageEnable = OCSPlayerManager.getInstance().getConfig().isBarrageOn();
        // The check box needs three things to show: the global config switch on, landscape, and
        // barrageAllowed.
        barrageCheckBox.setVisibility(barrageEnable && isLandscape && barrageAllowed ? View.VISIBLE : View.GONE);
    }

    /**
     * Clamps to the bar's maximum, so with max 60000 a value of 61000 is shown as 60000. The label
     * is set here because onProgressChanged only updates it for user drags.
     */
    public void setCurrentProgress(int progress)
    {
        if (progress > seekBar.getMax())
        {
            progress = seekBar.getMax();
        }
        currentTimeText.setText(TimeFormatter4.format(progress));
        seekBar.setProgress(progress);
    }

    public void setSeekBarMax(int max)
    {
        // A maximum of zero or less keeps every control disabled.
        setControlsEnabled(max > 0);
        seekBar.setMax(max);
        endTimeText.setText(TimeFormatter4.format(max));
    }

    /**
     * resizeButton is not part of this set, so it stays clickable while the others are disabled.
     */
    public void setControlsEnabled(boolean enabled)
    {
        seekBar.setEnabled(enabled);
        playButton.setEnabled(enabled);
        back5Button.setEnabled(enabled);
        speedButton.setEnabled(enabled);
        barrageCheckBox.setEnabled(enabled);
    }

    public int getProgress()
    {
        return seekBar.getProgress();
    }

    public LinearLayout getBottomRightLayout()
    {
        return bottomRightLayout;
    }

    public void setOnScreenChangedListener(PlayerActionListener listener)
    {
        this.screenChangeListener = listener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        this.seekBarListener = listener;
    }

    public void setResizeVisible(boolean isVisible)
    {
        resizeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public interface OnControlListener
    {
        void onBarrageSwitch(boolean isAllow);
    }

    public void setOnControlListener(OnControlListener listener)
    {
        this.controlListener = listener;
    }

    /**
     * Secondary progress draws the buffered amount behind the playback position.
     */
    public void setBufferProgress(int progress)
    {
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Disables the controls, zeroes both time labels, closes the popup and resets the speed icon
     * to 1x. Seek bar progress and maximum are left unchanged.
     */
    public void reset()
    {
        setControlsEnabled(false);
        currentTimeText.setText(TimeFormatter4.format(0));
        endTimeText.setText(TimeFormatter4.format(0));
        if (speedPopup != null && speedPopup.isShowing())
        {
            speedPopup.dismiss();
        }
        speedButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_btn_1x_selector));
    }

    /**
     * Recomputes visibility from orientation and the allowed flag only.
     */
    public void setBarrageAllowed(boolean allowed)
    {
        barrageAllowed = allowed;
        barrageCheckBox.setVisibility(isLandscape && barrageAllowed ? View.VISIBLE : View.GONE);
    }
}
