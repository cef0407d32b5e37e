/*
 * A read-only label that shows how long a speaking ban has left, rounded up to whole hours and
 * minutes. The constructors apply a fixed rounded background, grey centred text and a disabled
 * state, and every touch is consumed. showRemainingTime turns a seconds count into hours and
 * minutes and picks an hour, minute or hour-and-minute string resource.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

public class MuteView extends TextView {

    private Context context;
    private final static int SECONDS_PER_MINUTE = 60;
    private final static int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;

    public MuteView(Context context) {
        super(context);
        this.context = context;
        applyStyle();
    }

    public MuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    public MuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyStyle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so that nothing beneath the label reacts to it.
        return true;
    }

    private void applyStyle() {
        setBackground(getResources().getDrawable(R.drawable.live_xml_voice_input_corner));
        setEnabled(false);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.live_light_gray));
    }

    public void showRemainingTime(int seconds) {
        int hourCount = 0;
        int minuteCount = 0;
        // Exact hours divide evenly, and otherwise 60 s are added first: 3550 s gives
        // (3550+60)/3600 = 1 hour, while 5400 s gives 5460/3600 = 1 hour.
        if (seconds % SECONDS_PER_HOUR == 0) {
            hourCount = seconds / SECONDS_PER_HOUR;
        } else {
            hourCount = (seconds + SECONDS_PER_MINUTE) / SECONDS_PER_HOUR;
        }

        // The remainder can go negative when the hour count was rounded up, for example 3550 −
        // 3600 = −50, which leaves the minutes at 0.
        seconds -= (hourCount * SECONDS_PER_HOUR);
        if (seconds > 0) {
            if (seconds % SECONDS_PER_MINUTE == 0) {
                minuteCount = seconds / SECONDS_PER_MINUTE;
            } else {
                // Partial minutes round up: 90 s becomes (90+60)/60 = 2 minutes, and 61 s also
                // becomes 2.
                minuteCount = (seconds + SECONDS_PER_MINUTE) / SECONDS_PER_MINUTE;
            }
        }

        // Zero or negative input would otherwise show nothing, so at least 1 minute is displayed.
        if (hourCount == 0 && minuteCount == 0) {
            minuteCount = 1;
        }

        // A negative whole-hour input such as −3600 gives hours −1 and minutes 0, matches no
        // branch, and leaves the text empty.
        String text = "";
        if (hourCount > 0 && minuteCount == 0) {
            text = context.getString(R.string.live_blacklist_speaker_forbid_hour_rest, String.valueOf(hourCount));
        } else if (minuteCount > 0 && hourCount == 0) {
            text = context.getString(R.string.live_blacklist_speaker_forbid_minute_rest, String.valueOf(minuteCount));
        } else if (hourCount > 0 && minuteCount > 0) {
            text = context.getString(R.string.live_blacklist_speaker_forbid_hour_minute_rest, String.valueOf(hourCount), String.valueOf(minuteCount));
        }

        setText(text);
    }
}
