package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;

import java.util.List;

import app.core.ContractHolder;
import app.core.DisplayScaler;
import app.core.LayoutSnapshot;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

/**
 * The place of a video mark on a page: a container that the marks of the video are put in. It
 * has no time-based effects; stopping it clears the marks.
 */
@SuppressLint("ViewConstructor")
public class EleVideoMarkView extends RelativeLayout implements ContractHolder.TriggerContract {
    private final LayoutAttributes layoutAttributes;
    private final LinearLayout markView;
    private List<Trigger> triggers;
    private String viewId;

    public EleVideoMarkView(Context context, VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
                            List<TimedEffectInfo> effects) {
        super(context);
        this.layoutAttributes = layoutAttributes;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ocs_player_ele_videomark_layout, this, false);
        addView(contentView);
        markView = contentView.findViewById(R.id.videoMarkView);
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getX()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getY()),
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getWidth()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getHeight())));
    }

    public void stop() {
        markView.removeAllViews();
    }

    public void release() {
        markView.removeAllViews();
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
    public void setEffects(List<TimedEffectInfo> effects) {
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> effects) {
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
    }
}
