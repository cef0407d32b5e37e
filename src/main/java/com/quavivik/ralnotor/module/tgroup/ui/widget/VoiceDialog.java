/*
 * Shows the recording prompt panel: one icon inside a container plus a prompt text, swapped in
 * response to VoiceEvents that the EventBus subscriber onVoice receives on the main thread. The
 * waveform view is inflated once, and its level-list drawable follows amplitude events. The
 * countdown dial is created when ten seconds remain and is shown instead of the waveform until
 * EVENT_RECORD_START clears it. The cancel and minimum-time states share one ImageView, while the
 * volume reminder builds a new image on each call.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import app.core.VibrationUtil;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class VoiceDialog extends RelativeLayout {
    private LinearLayout iconContainer;
    /**
     * Shared by the cancel and minimum-time states and created on first use by either of them.
     */
    private ImageView stateIcon;

    private TextView promptText;
    private View amplitudeView;//音频波形View
    private LevelListDrawable amplitudeDrawable;//音频波形动画
    private ImageView countdownIcon;//倒计时View
    private LevelListDrawable countdownDrawable;//倒计时刻度盘

    public VoiceDialog(Context context) {
        super(context);
        inflateViews();
    }

    public VoiceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public VoiceDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceDialog(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        inflateViews();
    }

    private void inflateViews() {
        // Inflated without a parent, so the root's own layout params are dropped and replaced here
        // with MATCH_PARENT.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_voice, null);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        iconContainer = (LinearLayout) view.findViewById(R.id.icon);
        promptText = (TextView) view.findViewById(R.id.text);

        // Starts in the waveform state. countdownIcon is still null at this point, so the waveform
        // branch runs and amplitudeDrawable exists from construction on.
        showAmplitude();
    }

    /**
     * 显示音频波形
     */
    private void showAmplitude() {
        // While a countdown dial exists, returning to the recording area shows the dial again
        // instead of the waveform.
        if (countdownIcon != null) {
            showLastTenSeconds();
        } else {
            promptText.setText(getResources().getString(R.string.live_voice_dialog_up));

            if (amplitudeView == null) {
                amplitudeView = LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_voice_amplitude, null);
                amplitudeDrawable = (LevelListDrawable) ((ImageView) amplitudeView.findViewById(R.id.iv_amplitude)).getDrawable();
            }
            // Each state empties the container before adding its icon, so only one icon is shown
            // at a time.
            iconContainer.removeAllViews();
            iconContainer.addView(amplitudeView);
        }
    }

    /**
     * 显示音量提醒图片
     */
    public void showVolumeRemind() {
        promptText.setText(getResources().getString(R.string.live_volume_remind));
        // Unlike the other states, this creates a new ImageView on every call.
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.live_volume_remind);
        iconContainer.removeAllViews();
        iconContainer.addView(iv);
    }

    /**
     * 设置音频波形动画
     *
     * @param level
     */
    public void setAmplitude(int level) {
        // The level selects an item of the level-list drawable. The call is ignored until the
        // waveform has been inflated.
        if (amplitudeDrawable != null) {
            amplitudeDrawable.setLevel(level);
        }
    }

    /**
     * 设置倒计时动画
     *
     * @param level
     */
    public void setCountdown(int level) {
        // Ignored until a countdown dial has been built for the first time.
        if (countdownDrawable != null) {
            countdownDrawable.setLevel(level);
        }
    }

    private void showCancel() {
        promptText.setText(getResources().getString(R.string.live_voice_dialog_up_cancel));
        if (stateIcon == null) {
            stateIcon = new ImageView(getContext());
        }
        stateIcon.setImageResource(R.drawable.live_voice_cancel);
        iconContainer.removeAllViews();
        iconContainer.addView(stateIcon);
    }

    /**
     * 在少于最短时间的时候显示提示图标
     */
    public void showMinTimeWarning() {
        promptText.setText(getResources().getString(R.string.live_voice_dialog_time_min));
        if (stateIcon == null) {
            stateIcon = new ImageView(getContext());
        }
        stateIcon.setImageResource(R.drawable.live_ic_warning);
        iconContainer.removeAllViews();
        iconContainer.addView(stateIcon);
    }

    public void showLastTenSeconds() {
        promptText.setText(getResources().getString(R.string.live_voice_dialog_up));

        // The dial is built once per countdown, starting at level 10. The 150 ms vibration fires
        // only when it is built, so repeat calls stay silent until EVENT_RECORD_START clears countdownIcon.
        if (countdownIcon == null) {
            countdownIcon = new ImageView(getContext());
            countdownIcon.setImageResource(R.drawable.live_voice_last_ten_second);
            countdownDrawable = (LevelListDrawable) countdownIcon.getDrawable();
            countdownDrawable.setLevel(10);
            VibrationUtil.vibrate(getContext(), 150L);
        }
        iconContainer.removeAllViews();
        iconContainer.addView(countdownIcon);
    }

    public void release() {
        // Not supported now
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread so views can be changed. Priority 2
     * places this handler ahead of lower-priority VoiceEvent subscribers with the same thread
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onVoice(VoiceEvent e) {
        switch (e.getCode()) {
            case VoiceEvent.EVENT_RECORDING://回到录音区域
                showAmplitude();
                break;
            case VoiceEvent.EVENT_CANCELING://进入取消区域
                showCancel();
                break;
            case VoiceEvent.EVENT_AMPLITUDE://音量等级
                setAmplitude((int) e.getData());
                break;
            case VoiceEvent.EVENT_RECORD_START://倒计时结束
                // Only the view reference is cleared. The next EVENT_LAST_TEN_SECOND carrying 10
                // builds a new dial and vibrates again, and until then showAmplitude returns to
                // the waveform.
                countdownIcon = null;
                break;
            case VoiceEvent.EVENT_LAST_TEN_SECOND://倒计时秒数
                // The data is the number of seconds left. A value of 10 builds and shows the dial,
                // and every value then becomes the dial's level; for example, 7 sets level 7.
                int second = (int) e.getData();
                if (second == 10) {
                    showLastTenSeconds();
                }
                setCountdown(second);
                break;
            case VoiceEvent.EVENT_RECORD_MIN_LIMIT://录音时间过短
                showMinTimeWarning();
                break;
        }
    }
}
