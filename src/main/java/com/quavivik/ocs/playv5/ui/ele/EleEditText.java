/*
 * A single-line text input element on a player page, placed and sized from LayoutAttributes scaled
 * through DisplayScaler, with optional timed effects run by a PageEffectPlayer. The constructor
 * stores its inputs, then initEditor sets look and listeners, then applyAttributes caches
 * geometry, builds the effect player and applies layout. Focus changes send event codes 1014 or
 * 1015 to the callback listener for each matching trigger. Playback and effect calls act only when
 * effects were supplied, and visibility changes are reported to the trigger listener.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;

import java.util.List;

import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.Scrollable;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;

/**
 * @desc 文本输入框
 */
@SuppressLint("AppCompatCustomView")
public class EleEditText extends EditText implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract, Scrollable {
    /**
     * Supplies the hint, initial text, maximum length and font size.
     */
    private InputTextElementInfo info;
    /**
     * x, y, width and height hold the unscaled attribute values truncated to int, for example 10.7
     * becomes 10, and are scaled again on every applyLayout.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private List<TimedEffectInfo> elements;
    private LayoutAttributes attributes;
    /**
     * Stays null when no effects were given, which turns every effect and playback method below
     * into a no-op.
     */
    private PageEffectPlayer effectPlayer;
    private final DataCallbackListener eventHandler;
    /**
     * Null until setTriggers is called, and the focus listener then sends no events.
     */
    private List<Trigger> triggers;
    private TaskFinishListener triggerListener;

    public EleEditText(Context context, InputTextElementInfo info, LayoutAttributes attributes, List<TimedEffectInfo> elements, DataCallbackListener callbackListener) {
        super(context);
        this.info = info;
        this.attributes = attributes;
        this.elements = elements;
        this.eventHandler = callbackListener;

        // initEditor reads info, and applyAttributes must fill the cached geometry before its own
        // applyLayout call uses it.
        initEditor();
        applyAttributes();
    }

    private void initEditor() {
        setTextColor(getResources().getColor(R.color.ocs_input_text_color));
        setHint(info.getPlaceHolderText());

        // Null or empty text is skipped so the placeholder hint stays visible.
        if (!TextUtils.isEmpty(info.getText())) {
            setText(info.getText());
        }
        setBackgroundResource(R.drawable.ocs_bg_ele_edit_text);
        setGravity(Gravity.CENTER_VERTICAL);
        setIncludeFontPadding(false);
        // The cursor stays hidden until the field gains focus; the focus listener below toggles
        // it.
        setCursorVisible(false);
        // Asks the keyboard for a Done action and no fullscreen extract editor.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        setHorizontallyScrolling(true);

        // A value of -1 means no limit; any other value installs a length filter, so with 10 an
        // eleventh character is rejected.
        if (info.getMaxLength() != -1) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.getMaxLength())});
        }

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clearing focus here makes the focus listener hide the cursor and the soft
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                    return true;
                }
                return false;
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // One event is sent per matching trigger, so two FOCUSIN triggers send code 1014
                // twice on a single focus gain.
                if (triggers != null && triggers.size() > 0 && eventHandler != null) {
                    for (Trigger trigger : triggers) {
                        //获取焦点
                        if (hasFocus && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.FOCUSIN)
                            eventHandler.onData(1014, null, v);
                            //失去焦点
                        else if (!hasFocus && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.FOCUSOUT)
                            eventHandler.onData(1015, null, v);
                    }
                }
                // Runs whether or not triggers exist, keeping the cursor and keyboard in step with
                // focus.
                if (!hasFocus) {
                    setCursorVisible(false);
                    PlayerUtils.hideSoftInput(EleEditText.this);
                } else {
                    setCursorVisible(true);
                }
            }
        });
    }


    private void applyAttributes() {
        x = (int) attributes.getX();
        y = (int) attributes.getY();
        width = (int) attributes.getWidth();
        height = (int) attributes.getHeight();
        setAlpha(attributes.getAlpha());
        setRotation(attributes.getRotation());
        // Effects are refreshed once at construction when the list is non-empty.
        if (elements != null && elements.size() > 0) {
            effectPlayer = new PageEffectPlayer(this, elements);
            effectPlayer.refresh();
        }
        applyLayout();
    }

    private void applyLayout() {
        // Font size is given in scaled pixels, rounded up, so the system does not scale it again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScaler.getInstance().scaleLengthCeil(info.getFontSize()));
        int padding = DisplayScaler.getInstance().scaleLengthCeil(12.0f);
        setPadding(padding, 0, padding, 0);
        // X and width are rounded up with scaleLengthCeil, while y and height use scaleLength.
        setLayoutParams(PlayerUtils.createLayoutParams(DisplayScaler.getInstance().scaleLengthCeil(x), DisplayScaler.getInstance().scaleLength((float) y), DisplayScaler.getInstance().scaleLengthCeil(width), DisplayScaler.getInstance().scaleLength((float) height)));
    }

    @Override
    public void onDone() {
        // Layout is reapplied before effects are reset and restarted, so they start from the
        // scaled position.
        applyLayout();
        if (effectPlayer != null) {
            effectPlayer.resetEffects();
            effectPlayer.restartEffects();
        }
    }

    @Override
    public void seekTo(int time) {
        if (effectPlayer != null) {
            effectPlayer.showEffectsAt(time);
        }
    }

    @Override
    public void play() {
        if (effectPlayer != null) {
            // Any running view animation is cleared before the effects are refreshed from the
            // start.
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
        // Built from the original attributes, not from the scaled layout in effect.
        return new LayoutSnapshot(this.attributes);
    }

    private String viewId;

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return this.viewId;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> elements) {
        // New effects are handed to the effect player only if one was built at construction.
        if (effectPlayer != null) {
            effectPlayer.playDelayedEffects(elements);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> elements) {
        if (effectPlayer != null) {
            effectPlayer.hideEffects(elements);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports visible only when alpha is non-zero and the changed visibility is VISIBLE;
            // changedView may be this view or an ancestor.
            triggerListener.onTaskFinished(this, this.getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        triggerListener = listener;
    }

    @Override
    public void setTextValue(String text) {
        this.setText(text);
    }

    @Override
    public boolean handleClick() {
        // A click counts as handled only while the field is enabled.
        return isEnabled();
    }
}
