package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

import app.core.CheckableElement;
import app.core.ContractHolder;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

/**
 * Radio button element. The page joins the buttons of one radio group id, so checking one
 * unchecks the others; the group reports the CHECKED and UNCHECKED triggers.
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class EleRadioButton extends RadioButton implements ContractHolder.PlaybackControl, DoneListener,
        ContractHolder.TriggerContract, CheckableElement {
    private final RadioButtonElementInfo elementInfo;
    private final LayoutAttributes layoutAttributes;
    private PageEffectPlayer effectPlayer;
    private List<Trigger> triggers;
    private TaskFinishListener triggerListener;
    private String viewId;

    public EleRadioButton(Context context, RadioButtonElementInfo elementInfo, LayoutAttributes layoutAttributes,
                          List<TimedEffectInfo> effects) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        if (effects != null && effects.size() > 0) {
            effectPlayer = new PageEffectPlayer(this, effects);
            effectPlayer.refresh();
        }
        applyLayout();
    }

    public String getRadioGroupId() {
        return elementInfo.getRadioGroupId();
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
        return true;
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
