/*
 * Draws a strikethrough across a prefix of a clamped range of a TextView's text, and the prefix
 * grows in step with progress. The constructor fixes the range and creates one StrikethroughSpan.
 * Each setValue call removes that span from a fresh copy of the text and reattaches it with a new
 * end. reset posts setPercent(0) to the view's queue, which shrinks the span to zero length.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import app.core.EffectConfig;

/**
 * 文字删除线效果
 */
public class TextStrikeThroughEffect extends BaseEffect {
    private int mType;
    private int mOrinStart;
    private int mOrinEnd;
    private int mStart;
    private int mEnd;
    private StrikethroughSpan mSpan;

    public TextStrikeThroughEffect(TextView view, int type, int start, int end) {
        super(view);

        CharSequence text = view.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;
        // Same clamping as the italic effect: negative or too-large bounds snap to the text edges,
        // and an empty or reversed range covers the whole text.
        mStart = start < 0 ? 0 : start;
        mEnd = end < 0 || end > text.length() ? text.length() : end;
        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = text.length();
        }
        // A single span instance is reused for the life of the effect, so removeSpan on the next
        // call can find and detach it.
        mSpan = new StrikethroughSpan();
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }

        super.reset();
        mView.post(new Runnable() {
            @Override
            public void run() {
                setPercent(0.0f);
            }
        });
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);

        setValue(mPercent);
    }

    public void setValue(float percent) {
        CharSequence text = ((TextView) mView).getText();
        SpannableString spannabletext = new SpannableString(text);
        spannabletext.removeSpan(mSpan);
        // The struck length is a truncated fraction of the range, for example range 2..12 at 0.45
        // gives end 2 + (int) 4.5 = 6. At 0 the span has zero length.
        spannabletext.setSpan(mSpan, mStart,
                mStart + (int) ((mEnd - mStart) * percent), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (text != null) {
            ((TextView) mView).setText(spannabletext);
        }
    }

    @Override
    public int getEffectType() {
        return 17;
    }

    @Override
    public void update(EffectConfig event) {
        mType = event.type;
        setValue(mPercent);
    }
}
