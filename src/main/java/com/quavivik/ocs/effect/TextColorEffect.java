package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.core.EffectConfig;

/**
 * Colours a range of the text. Any percent above 0 shows it over the range of the text; 0 takes it off.
 */
public class TextColorEffect extends BaseEffect {
    private int mColor;
    private int mStart;
    private int mEnd;
    private ForegroundColorSpan mSpan;

    public TextColorEffect(TextView view, int color, int start, int end) {
        super(view);
        mColor = color;
        CharSequence text = view.getText();
        // The range is clamped to the text as the other text effects do; an empty or inverted
        // range covers the whole text.
        mStart = start < 0 ? 0 : start;
        mEnd = (end >= 0 && end <= text.length()) ? end : text.length();
        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        mPercent = 0;
        setValue(false);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        setValue(mPercent > 0);
    }

    @Override
    public int getEffectType() {
        return 12;
    }

    public void setValue(boolean shown) {
        CharSequence text = ((TextView) mView).getText();
        if (text == null) {
            return;
        }
        SpannableString ss = new SpannableString(text);
        if (mSpan != null) {
            ss.removeSpan(mSpan);
            mSpan = null;
        }
        if (shown) {
            mSpan = new ForegroundColorSpan(mColor);
            ss.setSpan(mSpan, Math.min(mStart, ss.length()), Math.min(mEnd, ss.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) mView).setText(ss);
    }

    @Override
    public void update(EffectConfig config) {
        setValue(mPercent > 0);
    }
}
