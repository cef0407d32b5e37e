/*
 * Shows a page's checkbox element with the element's own background drawable in place of the
 * standard check mark. It is placed from LayoutAttributes scaled through DisplayScaler. Each
 * change of checked state goes to the DataCallbackListener as code 1016 for checked or 1017 for
 * unchecked, once per matching trigger condition. When effects were supplied, trigger effects,
 * seeking, stopping and the refresh after onDone are handed to a PageEffectPlayer. Visibility
 * changes are reported to the TaskFinishListener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;

import java.util.List;

import app.core.CheckableElement;
import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

@SuppressLint("AppCompatCustomView")
public class EleCheckBox extends CheckBox implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract, CheckableElement {
    private CheckBoxElementInfo elementInfo;
    private PageEffectPlayer triggerManager;
    private List<TimedEffectInfo> sourceTriggers;
    private List<Trigger> triggers;
    private int layoutX;
    private int layoutY;
    private int width;
    private int height;
    private String viewId;
    private LayoutAttributes layoutAttributes;
    /**
     * May be null, in which case checked-state changes send no events.
     */
    private final DataCallbackListener dispatcher;
    private TaskFinishListener triggerListener;

    public EleCheckBox(Context context, CheckBoxElementInfo elementInfo, LayoutAttributes layoutAttributes, List<TimedEffectInfo> list, DataCallbackListener dispatcher) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.sourceTriggers = list;
        this.dispatcher = dispatcher;

        applyStyle();
        initView();
    }

    /**
     * Passing 0 removes the default check mark, so the ocs_ele_check_box background alone shows
     * the checked state.
     */
    private void applyStyle() {
        setButtonDrawable(0);
        setBackgroundResource(R.drawable.ocs_ele_check_box);
    }

    /**
     * layoutAttributes must not be null: unlike EleAudioView, this reads every attribute without a
     * check. Alpha and rotation are applied as given, without scaling.
     */
    private void initView() {
        layoutX = (int) layoutAttributes.getX();
        layoutY = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());

        // For each stored trigger whose condition matches the new state, one event goes to the
        // dispatcher. Checking the box with two CHECKED triggers sends 1016 twice, and triggers of
        // other condition types send nothing. Nothing is sent until setTriggers supplies a
        // non-empty list.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<Trigger> triggers = getTriggers();

                if (triggers != null && triggers.size() > 0 && dispatcher != null) {
                    for (Trigger trigger : EleCheckBox.this.triggers) {
                        if (isChecked && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CHECKED) {
                            dispatcher.onData(1016, null, EleCheckBox.this);
                        } else if (!isChecked && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.UNCHECKED) {
                            dispatcher.onData(1017, null, EleCheckBox.this);
                        }
                    }
                }
            }
        });

        // Effects are only managed when a non-empty effect list was passed in; otherwise every
        // effect method below does nothing.
        if (sourceTriggers != null && sourceTriggers.size() > 0) {
            triggerManager = new PageEffectPlayer(this, sourceTriggers);
            triggerManager.refresh();
        }

        applyLayout();
    }

    /**
     * x and width are scaled with scaleLengthCeil, while y and height use scaleLength, matching
     * EleAudioView's placement.
     */
    private void applyLayout() {
        setLayoutParams(PlayerUtils.createLayoutParams(DisplayScaler.getInstance().scaleLengthCeil(layoutX),
                DisplayScaler.getInstance().scaleLength(layoutY),
                DisplayScaler.getInstance().scaleLengthCeil(width),
                DisplayScaler.getInstance().scaleLength(height)));
    }

    /**
     * Reapplies the position and size stored in initView, without reading the attributes again,
     * then resets and restarts the trigger effects.
     */
    @Override
    public void onDone() {
        applyLayout();
        if (triggerManager != null) {
            triggerManager.resetEffects();
            triggerManager.restartEffects();
        }
    }

    /**
     * Moves only the trigger effects to the given time.
     */
    @Override
    public void seekTo(int pts) {
        if (triggerManager != null) {
            triggerManager.showEffectsAt(pts);
        }
    }

    /**
     * Clears any view animation before refreshing the effects, so a refreshed run starts from the
     * unanimated view.
     */
    @Override
    public void play() {
        if (triggerManager != null) {
            clearAnimation();
            triggerManager.refresh();
        }
    }

    @Override
    public void stop() {
        if (triggerManager != null) {
            triggerManager.stopAudio();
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

    /**
     * Returns true here, whereas EleAudioView returns false.
     */
    @Override
    public boolean handleClick() {
        return true;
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
