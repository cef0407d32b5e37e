/*
 * Places a group container on the page from its layout attributes and hands playback of the
 * group's timed effects to a PageEffectPlayer. Position and size stay in design units and pass
 * through DisplayScaler whenever layout params are rebuilt, which happens at construction and
 * again in onDone. A group built without effects never creates animHelper, so each playback and
 * effect call then does nothing. Visibility changes go to the trigger listener as a
 * shown-or-hidden flag.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

import app.core.ContractHolder;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

public class EleGroupView extends RelativeLayout implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract {

    private PageEffectPlayer animHelper;

    private GroupElementInfo info;
    private LayoutAttributes attributes;
    private List<TimedEffectInfo> childElements;

    private int width;
    private int height;
    private int positionX;
    private int positionY;

    private List<Trigger> triggers;
    private String viewId;
    private TaskFinishListener triggerListener;

    public EleGroupView(Context context, GroupElementInfo info, LayoutAttributes attributes, List<TimedEffectInfo> effectInfos) {
        super(context);
        this.info = info;
        this.attributes = attributes;
        // The effect list is stored before applyLayoutAttributes, which uses it to decide whether
        // to create the effect player.
        this.childElements = effectInfos;

        applyLayoutAttributes();
    }

    private void applyLayoutAttributes() {
        // The casts truncate fractional design values, so an x of 12.9 becomes 12 before scaling.
        positionX = (int) attributes.getX();
        positionY = (int) attributes.getY();
        width = (int) attributes.getWidth();
        height = (int) attributes.getHeight();

        setAlpha(attributes.getAlpha());
        setRotation(attributes.getRotation());
        // Children may draw past the group's bounds, so effects that move or enlarge them are not
        // cut off.
        setClipChildren(false);

        if (childElements != null && childElements.size() > 0) {
            animHelper = new PageEffectPlayer(this, childElements);
            animHelper.refresh();
        }

        updateLayoutParams();
    }

    private void updateLayoutParams() {
        // x and width use scaleLengthInt, while y and height use scaleLength; PlayerUtils turns
        // the four scaled values into layout params.
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthInt(positionX),
                DisplayScaler.getInstance().scaleLength(positionY),
                DisplayScaler.getInstance().scaleLengthInt(width),
                DisplayScaler.getInstance().scaleLength(height)));
    }

    @Override
    public void seekTo(int position) {
        if (animHelper != null) {
            animHelper.showEffectsAt(position);
        }
    }

    @Override
    public void play() {
        if (animHelper != null) {
            clearAnimation();
            animHelper.refresh();
        }
    }

    @Override
    public void stop() {
        if (animHelper != null) {
            animHelper.stopAudio();
        }
    }

    @Override
    public void onDone() {
        // Layout params are rebuilt so the current scale applies, and then the effects are reset
        // and restarted.
        updateLayoutParams();
        if (animHelper != null) {
            animHelper.resetEffects();
            animHelper.restartEffects();
        }
    }

    @Override
    public boolean handleClick() {
        // Returns false, so the group never consumes a click itself.
        return false;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot() {
        return new LayoutSnapshot(attributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> effects) {
        if (animHelper != null) {
            animHelper.playDelayedEffects(effects);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> effects) {
        if (animHelper != null) {
            animHelper.hideEffects(effects);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports shown only when alpha is non-zero and both the changed view's new visibility
            // and this view's own visibility are VISIBLE; for example, alpha 0.5 with this view
            // GONE reports false.
            triggerListener.onTaskFinished(this, getAlpha() != 0.0f && visibility == VISIBLE && getVisibility() == VISIBLE);

        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        this.triggerListener = listener;
    }
}
