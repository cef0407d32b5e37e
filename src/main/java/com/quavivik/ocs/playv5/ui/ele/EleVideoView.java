package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;

import java.util.List;

import app.core.ContractHolder;
import app.core.CourseUrlBuilder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.MediaPlaybackManager;
import app.core.PageEffectPlayer;
import app.core.PlayerController;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

/**
 * Video element of a lesson page: its own video with a play button over it. Starting it pauses
 * the lesson and any other element media; a tap on the video pauses it again.
 */
@SuppressLint("ViewConstructor")
public class EleVideoView extends AudioVideoView implements ContractHolder.PlaybackControl,
        ContractHolder.TriggerContract, DoneListener {
    private final VideoElementInfo elementInfo;
    private final LayoutAttributes layoutAttributes;
    private VideoView videoView;
    private ImageView playButton;
    private PageEffectPlayer effectPlayer;
    private List<Trigger> triggers;
    private TaskFinishListener triggerListener;
    private String viewId;
    private boolean playing;

    public EleVideoView(Context context, VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
                        List<TimedEffectInfo> effects, DataCallbackListener eventListener) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        initViews();
        applyLayout();
        if (effects != null && effects.size() > 0) {
            effectPlayer = new PageEffectPlayer(this, effects);
            effectPlayer.refresh();
        }
    }

    private void initViews() {
        videoView = new VideoView(getContext());
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(videoView, videoParams);
        String url = elementInfo == null ? null : CourseUrlBuilder.resolveLocalPath(elementInfo.getUrl());
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                playButton.setVisibility(VISIBLE);
                if (playbackListener != null) {
                    playbackListener.onEnded();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.ocs_exe_title_video_play_selector);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playButton, buttonParams);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playMedia();
            }
        });
    }

    private void applyLayout() {
        if (layoutAttributes == null) {
            return;
        }
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getX()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getY()),
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getWidth()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getHeight())));
    }

    @Override
    public void playMedia() {
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pause();
        }
        MediaPlaybackManager.getInstance().attachView(this);
        videoView.start();
        playing = true;
        playButton.setVisibility(GONE);
        if (playbackListener != null) {
            playbackListener.onPlayed();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            videoView.pause();
            playing = false;
            playButton.setVisibility(VISIBLE);
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Back to the start, stopped, with the play button shown. */
    @Override
    public void reset() {
        pause();
        videoView.seekTo(0);
    }

    public void release() {
        play();
        playing = false;
        videoView.stopPlayback();
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Stops only the trigger effects' audio; the video is paused by pause and reset.
     */
    @Override
    public void stop() {
        if (effectPlayer != null) {
            effectPlayer.stopAudio();
        }
    }

    /** Puts the trigger effects back to their start state. */
    @Override
    public void play() {
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.refresh();
        }
    }

    @Override
    public void seekTo(int ms) {
        if (effectPlayer != null) {
            effectPlayer.showEffectsAt(ms);
        }
    }

    @Override
    public void onDone() {
        applyLayout();
        if (effectPlayer != null) {
            effectPlayer.resetEffects();
            effectPlayer.restartEffects();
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
    public void appendEffects(List<TimedEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.playDelayedEffects(effects);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.hideEffects(effects);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        triggerListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            triggerListener.onTaskFinished(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }
}
