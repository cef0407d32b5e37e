package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.ui.OCSSelectableTextView;

import java.util.List;

import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.SpanTextLoader;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

/**
 * A lesson text shown in its frame with a vertical scroller; its words can be selected. The HTML
 * content is parsed off the main thread.
 */
@SuppressLint("ViewConstructor")
public class EleTextAreaView extends ScrollView implements ContractHolder.PlaybackControl, DoneListener,
        ContractHolder.TriggerContract {
    private final LayoutAttributes layoutAttributes;
    private final OCSSelectableTextView textView;
    private PageEffectPlayer effectPlayer;
    private List<Trigger> triggers;
    private TaskFinishListener triggerListener;
    private String viewId;

    public EleTextAreaView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
                           List<TimedEffectInfo> effects, DataCallbackListener eventListener, int pageNumber) {
        super(context);
        this.layoutAttributes = layoutAttributes;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAlpha(layoutAttributes.getAlpha());
        textView = new OCSSelectableTextView(context);
        addView(textView);
        SpanTextLoader.getInstance().loadSpanned(textView, elementInfo.getContent());
        if (effects != null && effects.size() > 0) {
            effectPlayer = new PageEffectPlayer(this, effects);
            effectPlayer.refresh();
        }
        applyLayout();
    }

    private void applyLayout() {
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getX()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getY()),
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getWidth()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getHeight())));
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
    public void seekTo(int ms) {
        if (effectPlayer != null) {
            effectPlayer.showEffectsAt(ms);
        }
    }

    @Override
    public void play() {
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.refresh();
        }
    }

    @Override
    public void stop() {
        if (effectPlayer != null) {
            effectPlayer.stopAudio();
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
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            triggerListener.onTaskFinished(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        triggerListener = listener;
    }
}
