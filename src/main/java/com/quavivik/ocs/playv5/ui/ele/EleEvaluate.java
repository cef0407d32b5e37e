package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;

import java.io.File;
import java.util.List;

import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.LayoutSnapshot;
import app.core.PlayerController;
import app.core.PlayerUtils;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;
import app.core.VoiceRecorder;

/**
 * Oral practice element: the text to read aloud and a button that records the learner reading
 * it. A recording pauses the lesson; the page keeps at most one recording going.
 */
@SuppressLint("ViewConstructor")
public class EleEvaluate extends EleBaseRecordView implements ContractHolder.TriggerContract {
    private final LayoutAttributes layoutAttributes;
    private final TextView recordButton;
    private final File recordFile;
    private List<Trigger> triggers;
    private String viewId;
    private boolean recording;

    public EleEvaluate(Context context, OralControlElementInfo elementInfo, LayoutAttributes layoutAttributes,
                       List<TimedEffectInfo> effects, DataCallbackListener eventListener) {
        super(context);
        this.layoutAttributes = layoutAttributes;
        recordFile = new File(context.getCacheDir(), "ocs_evaluate_" + layoutAttributes.getAttId() + ".amr");
        TextView textView = new TextView(context);
        textView.setText(elementInfo.getText());
        addView(textView);
        recordButton = new TextView(context);
        recordButton.setText(R.string.ocs_evaluate_record);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(recordButton, buttonParams);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getX()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getY()),
                DisplayScaler.getInstance().scaleLengthCeil((int) layoutAttributes.getWidth()),
                DisplayScaler.getInstance().scaleLength(layoutAttributes.getHeight())));
    }

    @Override
    public void startRecording() {
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pause();
        }
        VoiceRecorder.getInstance(getContext()).recordToName(recordFile.getAbsolutePath());
        recording = true;
        recordButton.setText(R.string.ocs_evaluate_stop);
    }

    @Override
    public void stopRecording() {
        if (recording) {
            VoiceRecorder.getInstance(getContext()).stopRecording();
            recording = false;
            recordButton.setText(R.string.ocs_evaluate_record);
        }
    }

    @Override
    public void clearRecording() {
        stopRecording();
        recordFile.delete();
    }

    @Override
    public boolean hasRecording() {
        return recording || recordFile.exists();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /** Leaving the page ends a recording in progress. */
    public void pause() {
        stopRecording();
    }

    public void release() {
        clearRecording();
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
