/*
 * A recording panel that shows elapsed seconds against a maximum, with cancel and complete buttons
 * that forward to an AudioTipsListener. The timer turns red inside a final countdown window and
 * changes to a full-time message when it reaches the limit. Limits are stored in whole seconds but
 * set in milliseconds, and setTimeText also takes milliseconds; the defaults are 60 and 10
 * seconds.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.weike.R;

import app.core.DensityUtils;

public class AudioTipsView extends RelativeLayout implements View.OnClickListener {

    private TextView cancelText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView completeText;
    private View ovalView;
    private AudioTipsListener listener;
    private Context context;

    /**
     * Both limits are whole seconds; the setters divide their millisecond input by 1000.
     */
    private long maxTimeNumber = 60L;
    private long countDownTimeNumber = 10L;

    public AudioTipsView(Context context) {
        super(context);
        initView(context);
    }

    public AudioTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(context).inflate(R.layout.cc_weike_audio_tips_view, this);
        // Padding is 16 dp horizontally and 20 dp vertically, converted to pixels for the current
        // density.
        setPadding(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 20),
                DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 20));
        setBackgroundColor(context.getResources().getColor(R.color.cc_white));
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        cancelText = (TextView) findViewById(R.id.audio_cancel);
        currentTimeText = (TextView) findViewById(R.id.audio_current_time);
        totalTimeText = (TextView) findViewById(R.id.audio_total_time);
        completeText = (TextView) findViewById(R.id.audio_complete);
        ovalView = findViewById(R.id.audio_oval_view);
    }

    public void setTimeText(long currentTime) {
        if (currentTime < 0) {
            return;
        }
        // Integer division drops the fraction: 9999 ms shows "09" and 10000 ms shows "10".
        long seconds = currentTime / 1000;
        String currentText = seconds < 10 ? ("0" + seconds) : String.valueOf(seconds);
        String totalText = String.valueOf(maxTimeNumber);
        // The full state matches only when the whole seconds equal the maximum exactly: with a 60
        // s maximum, 60000 to 60999 ms match, and later values fall into the else branch, where
        // they stay red.
        if (seconds == maxTimeNumber) {
            ovalView.setVisibility(View.GONE);
            totalTimeText.setText("");
            currentTimeText.setText(context.getResources().getString(R.string.cc_weike_audio_time_full_text, totalText));
            currentTimeText.setTextColor(getResources().getColor(R.color.cc_weike_red_text_color));
        }
        else {
            ovalView.setVisibility(View.VISIBLE);
            // Example with a 60 s maximum and a 10 s countdown: at 49 s, 11 seconds remain and the
            // normal colour stays; at 50 s, 10 remain and the text turns red.
            if ((maxTimeNumber - seconds) <= countDownTimeNumber) {
                currentTimeText.setTextColor(getResources().getColor(R.color.cc_weike_red_text_color));
            }
            else {
                currentTimeText.setTextColor(getResources().getColor(R.color.cc_weike_lesson_name_color));
            }

            currentTimeText.setText(getResources().getString(R.string.cc_weike_audio_current_time_text, currentText));
            totalTimeText.setText(getResources().getString(R.string.cc_weike_audio_total_time_text, totalText));
        }
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        completeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.audio_cancel) {
            // Clicks made before a listener is set are dropped.
            if (listener != null) {
                listener.onCancel();
            }
        }
        else if (id == R.id.audio_complete) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public void setAudioTipsListener(AudioTipsListener l) {
        this.listener = l;
    }

    /**
     * Negative input is ignored; for example, 30500 ms becomes 30 s, so the full state then
     * appears from 30000 ms.
     */
    public void setMaxTimeNumber(long maxTimeNumber) {
        if (maxTimeNumber < 0) {
            return;
        }

        this.maxTimeNumber = maxTimeNumber / 1000;
    }

    /**
     * The same truncation applies: input under 1000 ms becomes 0, which leaves no red countdown
     * before the full state.
     */
    public void setCountDownTimeNumber(long countDownTimeNumber) {
        if (countDownTimeNumber < 0) {
            return;
        }

        this.countDownTimeNumber = countDownTimeNumber / 1000;
    }

    public interface AudioTipsListener {
        public void onCancel();
        public void onComplete();
    }

}
