/*
 * A full-size overlay with a pause message whose wording and size depend on how wide it is laid
 * out. The big and small texts come from resources by default, and setPauseTexts can replace them.
 * Each onLayout pass compares the right edge with the portrait screen width and sets the text size
 * and string.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

public class VideoPauseTipView extends RelativeLayout {

    private TextView pauseText;
    private String bigText;
    private String smallText;
    /**
     * The screen's portrait width, taken from heightPixels when constructed in landscape. It is
     * captured once and not refreshed on rotation.
     */
    private int screenWidth;

    public VideoPauseTipView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPauseTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPauseTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setPauseTexts(String bigText, String smallText) {
        // The new texts are only applied when the next onLayout pass runs.
        this.bigText = bigText;
        this.smallText = smallText;
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.live_video_pause_tip_view, null);
        pauseText = (TextView) rootView.findViewById(R.id.text_pause);

        bigText = getResources().getString(R.string.live_teacher_leave_pause_big);
        smallText = getResources().getString(R.string.live_teacher_leave_pause_small);

        // MATCH_PARENT makes the inflated content fill this overlay, since inflating without a
        // parent dropped its own params.
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 横竖屏的宽度切换 竖屏宽度最小
        screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        float textSize = 10;
        String text = smallText;
        // The right edge relative to the parent is compared with the portrait width. With a width
        // of 1080, r = 1920 gives 32 sp big text, r = 1080 gives 20 sp big text, and r = 540 gives
        // 10 sp small text.
        if (r > screenWidth) {
            textSize = 32;
            text = bigText;
        } else if (r == screenWidth) {
            textSize = 20;
            text = bigText;
        }

        pauseText.setTextSize(textSize);
        pauseText.setText(text);

    }
}
