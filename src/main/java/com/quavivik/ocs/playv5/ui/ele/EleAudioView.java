/*
 * Shows one audio element of a page in one of two forms chosen from the element's mode: an
 * expanded bar with play button, seek bar and remaining-time text, or a minimized single icon that
 * animates while playing. The constructor runs parseSource, initViews and initLayout in that
 * order, because the later two branch on the expanded flag and the player that parseSource
 * creates. Playback goes through EleAudioPlayer: playMedia starts it, the prepared callback starts
 * either the icon animation or a one-second TickHandler loop that refreshes the seek bar, and the
 * completion callback resets the controls and notifies the listener. The isTimerIdle flag is
 * shared by all these paths and decides whether the tick loop continues and whether playMedia may
 * start. Trigger effects are handed to a PageEffectPlayer.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

import app.core.EleAudioPlayer;
import app.core.BackgroundFactory;
import app.core.ColorThumbDrawable;
import app.core.ContractHolder;
import app.core.CourseUrlBuilder;
import app.core.DensityUtils;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.Logger;
import app.core.MediaPlaybackManager;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TickHandler;
import app.core.TimeFormatter4;
import app.core.TimedEffectInfo;

@SuppressLint("ViewConstructor")
public class EleAudioView extends AudioVideoView implements SeekBar.OnSeekBarChangeListener, TickHandler.TickListener, ContractHolder.PlaybackControl, ContractHolder.TriggerContract, DoneListener {
    private static final String TAG = "EleAudioView";
    private Animation animation;
    private TextView timeText;
    private SeekBar seekBar;
    private ImageView playButton;
    private EleAudioPlayer audioModel;
    /**
     * True whenever the one-second progress tick must not run. playMedia returns early while it is
     * false, so it also blocks a second start.
     */
    private boolean isTimerIdle = true;
    /**
     * Set only in parseSource: true for EXPAND, false for MIN, and left false for any other mode
     * or missing element info. timeText and seekBar exist only when it is true, so code touching
     * them either checks this flag or runs only from seek bar callbacks.
     */
    private boolean expanded;
    /**
     * Created in initViews with this view as its TickListener. Message 1 is the one-second
     * progress tick: playMedia and toggleCallback queue it, and handleMessage queues it again.
     */
    private TickHandler handler;
    /**
     * Receives onPlayed, onPaused and onEnded from this view; it may stay null, so each call site
     * checks it.
     */
    private PlaybackListener audioViewListener;
    private List<TimedEffectInfo> sourceTriggers;
    private PageEffectPlayer triggerManager;
    private List<Trigger> triggers;
    private TaskFinishListener triggerListener;
    private String viewId;
    private View view;
    private int layoutX;
    private int layoutY;
    private int width = 0;
    private int height = 0;
    private boolean resumeAfterTouch;
    private AudioElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private AnimationDrawable animationDrawable;
    /**
     * Registered as the player's completion listener: returns the controls to idle, which also
     * ends the tick loop at its next run, then reports onEnded.
     */
    private EndCallback endCallback = new EndCallback() {
        @Override
        public void onEnd() {
            resetView();
            if (audioViewListener != null) {
                audioViewListener.onEnded();
            }
        }
    };
    /**
     * Registered as the player's prepared listener. updateIcon first cancels animations and
     * restores the static icon. The minimized form then starts the playing animation, while the
     * expanded form clears isTimerIdle and queues the first tick one second later.
     */
    private PlayToggleCallback toggleCallback = new PlayToggleCallback() {
        @Override
        public void onToggle() {
            updateIcon();
            if (!expanded) {
                startPlayingAnimation();
            } else {
                isTimerIdle = false;
                handler.sendEmptyMessageDelayed(1, 1000);
                playButton.setSelected(true);
            }
        }
    };

    public EleAudioView(Context context, AudioElementInfo elementInfo, LayoutAttributes layoutAttributes, List<TimedEffectInfo> list) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.sourceTriggers = list;
        parseSource();
        initViews();
        initLayout();
    }

    /**
     * Returns the controls to idle without touching the player. In the expanded form the seek bar
     * goes to 0 of 0, and the time text shows the full duration as the remaining time.
     */
    private void resetView() {
        isTimerIdle = true;
        updateIcon();
        if (expanded) {
            seekBar.setProgress(0);
            seekBar.setMax(0);
            playButton.setSelected(false);
            timeText.setText(TimeFormatter4.format(audioModel.getDuration()));
        }
    }

    /**
     * Restores the non-playing icon: cancels view animations and, in the minimized form, stops the
     * frame animation before swapping the drawable back.
     */
    private void updateIcon() {
        if (animation != null) {
            animation.cancel();
        }
        playButton.clearAnimation();
        if (expanded) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ocs_exe_small_audio_play_controller));
        } else {
            stopAnimation();
            playButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_title_video_play_selector));
        }
    }

    /**
     * If the resolved local path is empty, audioModel stays null and the playback methods return
     * early, so the controls show but never play. Any exception is logged, and whatever was not
     * yet set keeps its default.
     */
    private void parseSource() {
        try {
            if (elementInfo != null) {
                String url = CourseUrlBuilder.resolveLocalPath(elementInfo.getUrl());
                if (!TextUtils.isEmpty(url)) {
                    audioModel = new EleAudioPlayer(url);
                }

                AudioType uiType = elementInfo.getMode();
                if (uiType == AudioType.EXPAND) {
                    expanded = true;
                } else if (uiType == AudioType.MIN) {
                    expanded = false;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void initViews() {
        if (expanded) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ocs_player_v5_ele_audio_layout, this);
            setGravity(RelativeLayout.CENTER_VERTICAL);
            playButton = view.findViewById(R.id.btn_audioview_play);
            timeText = view.findViewById(R.id.tv_audioview_time);
            seekBar = view.findViewById(R.id.sb_audioview_progress);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setFocusable(false);
            if (audioModel != null) {
                seekBar.setMax(audioModel.getDuration());
            }
        } else {
            // The minimized form is a single ImageView that is both the content view and the play
            // button, filling this layout and centred in it.
            view = playButton = new ImageView(getContext());
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            playButton.setLayoutParams(params);
            setClickable(true);
            setFocusable(true);
            addView(view);
        }
        updateIcon();
        handler = new TickHandler(this);
        // In the expanded form, a selected button means play was requested: a tap then pauses a
        // prepared player or stops one still preparing, and a tap on an unselected button starts
        // playback. In the minimized form the choice follows the player's own isPlaying state, and
        // pausing also stops the frame animation. Taps do nothing without a player.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioModel != null) {
                    if (expanded) {
                        if (playButton.isSelected()) {
                            if (audioModel.isPrepared()) {
                                pause();
                            } else {
                                stopMedia();
                            }
                        } else {
                            markSelected();
                            playMedia();
                        }
                    } else {
                        if (!audioModel.isPlaying()) {
                            markSelected();
                            playMedia();
                        } else {
                            stopAnimation();
                            pause();
                        }
                    }
                }
            }
        });

        if (audioModel != null) {
            audioModel.setPreparedListener(toggleCallback);
            audioModel.setCompletionListener(endCallback);
        }

        // A PageEffectPlayer exists only when trigger effects were supplied, and every effect call
        // below is skipped while it is null.
        if (sourceTriggers != null && sourceTriggers.size() > 0) {
            triggerManager = new PageEffectPlayer(this, sourceTriggers);
            triggerManager.refresh();
        }
    }

    /**
     * Reads position and size from the attributes, truncated to int, then fills in defaults for a
     * zero width or height in the unscaled units DisplayScaler takes: width 375 expanded or 50
     * minimized, and height 50. For example, minimized attributes with width 0 and height 80 give
     * 50 by 80. Missing attributes leave the position at 0,0.
     */
    private void initLayout() {
        try {
            if (layoutAttributes != null) {
                layoutX = (int) layoutAttributes.getX();
                layoutY = (int) layoutAttributes.getY();
                width = (int) layoutAttributes.getWidth();
                height = (int) layoutAttributes.getHeight();
            }

            if (width == 0) {
                width = expanded ? 375 : 50;
            }

            if (height == 0) {
                height = 50;
            }

            applyLayoutParams();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets padding, the seek bar thumb and the margins, then positions this view: x and width use
     * scaleLengthCeil, while y and height use scaleLength. The play button is square. In the
     * expanded form its side is a scaled dimension resource; in the minimized form it equals the
     * scaled element width.
     */
    private void applyLayoutParams() {
        setBackgroundDrawable(BackgroundFactory.createBackground());

        int imageSize = PlayerUtils.scaleDimension(getResources().getDimensionPixelSize(R.dimen.ocs_exe_small_audio_image_size));
        RelativeLayout.LayoutParams lp;

        if (expanded) {
            int padding = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding_left));
            setPadding(padding, 0, padding, 0);

            int dimension = getResources().getDimensionPixelSize(R.dimen.ocs_small_audio_seekbar_thumb_size);
            // Half the thumb size, using integer division (25 px gives 12), plus 3 dip converted
            // by DensityUtils, so the thumb is not clipped at either end.
            int margin = Math.round(dimension / 2) + DensityUtils.dipToPx(getContext(), 3.0F);
            seekBar.setPadding(margin, 0, margin, 0);
            seekBar.setThumb(new ColorThumbDrawable(ContextCompat.getColor(getContext(), R.color.ocs_exe_option_text), PlayerUtils.scaleDimension(dimension)));

            ((ViewGroup.MarginLayoutParams) seekBar.getLayoutParams()).leftMargin = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_small_audio_seekbar_left_margin));
            ((ViewGroup.MarginLayoutParams) timeText.getLayoutParams()).leftMargin = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_small_audio_timer_left_margin));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleDimension(22.0F));

            lp = PlayerUtils.createLayoutParams(DisplayScaler.getInstance().scaleLengthCeil(layoutX),
                    DisplayScaler.getInstance().scaleLength(layoutY),
                    DisplayScaler.getInstance().scaleLengthCeil(width),
                    DisplayScaler.getInstance().scaleLength(height));
        } else {
            int padding = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_small_audio_padding));
            setPadding(padding, padding, padding, padding);
            lp = PlayerUtils.createLayoutParams(DisplayScaler.getInstance().scaleLengthCeil(layoutX),
                    DisplayScaler.getInstance().scaleLength(layoutY),
                    DisplayScaler.getInstance().scaleLengthCeil(width),
                    DisplayScaler.getInstance().scaleLength(height));
            imageSize = DisplayScaler.getInstance().scaleLengthCeil(width);
        }

        setLayoutParams(lp);

        playButton.getLayoutParams().width = imageSize;
        playButton.getLayoutParams().height = imageSize;
    }

    /**
     * Keeps the started AnimationDrawable so stopAnimation can stop it later; the resource must
     * inflate to an AnimationDrawable for the cast to hold.
     */
    private void startPlayingAnimation() {
        if (animation != null) {
            animation.cancel();
        }
        playButton.clearAnimation();
        playButton.setImageResource(R.drawable.ocs_exe_small_audio_playing_anim);
        animationDrawable = (AnimationDrawable) playButton.getDrawable();
        animationDrawable.start();
    }

    private void markSelected() {
        playButton.setSelected(true);
    }

    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Runs on each tick. While not idle in the expanded form, it refreshes max and progress from
     * the player and shows the remaining time clamped at zero: a duration of 90000 and a position
     * of 30000 show 60000 through TimeFormatter4, and a position past the duration shows 0. It
     * queues the next tick one second later unless idle; once idle, pending ticks are removed and
     * the loop ends.
     */
    @Override
    public void handleMessage(Message msg) {
        if (audioModel == null) {
            return;
        }

        int pos = audioModel.getCurrentPosition();
        int duration = audioModel.getDuration();
        int remaining;

        if (expanded && !isTimerIdle) {
            seekBar.setMax(duration);
            seekBar.setProgress(pos);
            remaining = (duration - pos);
            timeText.setText(TimeFormatter4.format(remaining > 0 ? remaining : 0));
        }

        if (isTimerIdle) {
            handler.removeMessages(1);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Only drags by the user update the text here, showing the seek bar max minus the dragged
     * progress, clamped at zero. Ticks set progress with fromUser false, and handleMessage writes
     * their text.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int remaining = seekBar.getMax() - progress;
            timeText.setText(TimeFormatter4.format(remaining > 0 ? remaining : 0));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (audioModel == null) {
            return;
        }

        // Remember whether audio was playing so that releasing the thumb resumes only in that
        // case. pause sets isTimerIdle, which lets playMedia run again afterwards.
        resumeAfterTouch = audioModel.isPlaying();
        pause();
    }

    /**
     * Seeks the player to the dragged progress, then restarts playback only if it was playing when
     * the drag began.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (audioModel == null) {
            return;
        }

        audioModel.seekTo(seekBar.getProgress());
        if (resumeAfterTouch) {
            playMedia();
        }
    }

    public void setOnAudioViewListener(AudioVideoView.PlaybackListener audioViewListener) {
        this.audioViewListener = audioViewListener;
    }

    /**
     * Brings the view back to its initial state. It refreshes trigger effects through play, ends
     * the tick loop and drops every queued handler message, releases the player and stops
     * animations. In the expanded form it also clears the seek bar and shows 00:00.
     */
    public void release() {
        play();
        isTimerIdle = true;
        handler.removeCallbacksAndMessages(null);

        if (audioModel != null) {
            audioModel.release();
        }

        if (animation != null) {
            animation.cancel();
        }

        playButton.clearAnimation();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        updateIcon();

        if (expanded) {
            playButton.setSelected(false);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            timeText.setText("00:00");
        }
    }

    /**
     * Ends the tick loop and restores the static icon, then reports onPaused. The expanded form
     * pauses the player and deselects the button, while the minimized form calls rewind instead.
     * Without a player it returns before reporting.
     */
    @Override
    public void pause() {
        isTimerIdle = true;
        updateIcon();

        if (audioModel == null) {
            return;
        }

        if (expanded) {
            audioModel.pause();
            playButton.setSelected(false);
        } else {
            audioModel.rewind();
        }

        if (audioViewListener != null) {
            audioViewListener.onPaused();
        }
    }

    /**
     * Like pause but silent: there is no listener call, and the player is rewound in both forms.
     * AudioVideoView calls it when alpha drops to 0 during playback.
     */
    @Override
    public void reset() {
        isTimerIdle = true;
        updateIcon();

        if (audioModel != null) {
            audioModel.rewind();
        }
        if (expanded) {
            playButton.setSelected(false);
        }
    }

    /**
     * Stops only the trigger effects' audio, not this element's player; stopMedia stops the player.
     */
    @Override
    public void stop() {
        if (triggerManager != null) {
            triggerManager.stopAudio();
        }
    }

    @Override
    public boolean isPlaying() {
        return audioModel != null && audioModel.isPlaying();
    }

    /**
     * Passes this view to the shared MediaPlaybackManager before starting. In the expanded form, a
     * prepared player starts the tick loop at once; an unprepared one only gets the button
     * selected, and toggleCallback starts the loop later. togglePlayback runs in both cases. The
     * minimized form selects the button and calls reset on the player, and toggleCallback begins
     * the animation. onPlayed is reported whenever a player exists.
     */
    @Override
    public void playMedia() {
        if (!isTimerIdle) {
            return;
        }

        MediaPlaybackManager.getInstance().attachView(this);
        updateIcon();

        if (audioModel == null) {
            return;
        }

        if (expanded) {
            if (audioModel.isPrepared()) {
                isTimerIdle = false;
                playButton.setSelected(true);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                markSelected();
            }
            audioModel.togglePlayback();
        } else {
            markSelected();
            audioModel.reset();
        }

        if (audioViewListener != null) {
            audioViewListener.onPlayed();
        }
    }

    /**
     * Stops the player and returns the controls to idle without reporting to the listener. The
     * click handler uses it when the button is selected but the player is not yet prepared.
     */
    public void stopMedia() {
        if (audioModel != null) {
            audioModel.stop();
        }
        resetView();
    }

    /**
     * Moves only the trigger effects to the given time; the audio position is left alone.
     */
    @Override
    public void seekTo(int pts) {
        if (triggerManager != null) {
            triggerManager.showEffectsAt(pts);
        }
    }

    @Override
    public void play() {
        if (triggerManager != null) {
            clearAnimation();
            triggerManager.refresh();
        }
    }

    /**
     * Re-reads the layout attributes before resetting and restarting the trigger effects.
     */
    @Override
    public void onDone() {
        initLayout();
        if (triggerManager != null) {
            triggerManager.resetEffects();
            triggerManager.restartEffects();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot() {
        return new LayoutSnapshot(layoutAttributes);
    }

    @Override
    public void setViewId(String id) {
        viewId = id;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public boolean handleClick() {
        return false;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> elements) {
        if (triggerManager != null) {
            triggerManager.playDelayedEffects(elements);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> elements) {
        if (triggerManager != null) {
            triggerManager.hideEffects(elements);
        }
    }

    /**
     * Tells the trigger listener whether this view can now be seen: true only when it is VISIBLE
     * and its alpha is not 0.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (triggerListener != null) {
            triggerListener.onTaskFinished(this, (getAlpha() == 0 || visibility != View.VISIBLE) ? false : true);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        triggerListener = listener;
    }
}
