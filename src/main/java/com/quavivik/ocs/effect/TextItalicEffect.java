/*
 * Applies an italic FontStyleSpan over part of a TextView's text, switched on as soon as progress
 * is above zero. The constructor fixes the character range once. Both setPercent and update go
 * through setValue, which copies the current text into a new SpannableString, removes the span
 * from the previous call, attaches a new span and sets the text back. reset posts setPercent(0) to
 * the view's message queue, so the non-italic state is written after the current work on that
 * thread rather than during the call.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.quavivik.ocs.effect.span.FontStyleSpan;

import app.core.EffectConfig;

/**
 * 文字斜体效果
 */
public class TextItalicEffect extends BaseEffect {
    private int mType;
    private int mOrinStart;
    private int mOrinEnd;
    private int mStart;
    private int mEnd;
    private FontStyleSpan mSpan;

    public TextItalicEffect(TextView view, int type, int start, int end) {
        super(view);

        CharSequence text = view.getText();
        mType = type;

        mOrinStart = start;
        mOrinEnd = end;
        // Clamps the range to the text, for example with a 10-character text, start -3 and end 100
        // become 0 and 10. An empty or reversed range such as 7..4 falls back to the whole text,
        // 0..10.
        mStart = start < 0 ? 0 : start;
        mEnd = end < 0 || end > text.length() ? text.length() : end;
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

        // Italic is a threshold rather than a ramp: any progress above 0 gives italic, and 0 or
        // below gives a non-italic span.
        setValue(mPercent > 0.0f);
    }

    public void setValue(boolean italic) {
        setFontStyle(italic);
    }

    private void setFontStyle(boolean italic) {
        CharSequence text = ((TextView) mView).getText();
        SpannableString spannabletext = new SpannableString(text);
        // Removing the span from the last call keeps spans from piling up on the copied text;
        // removeSpan does nothing if the copy no longer carries it.
        if (mSpan != null) {
            spannabletext.removeSpan(mSpan);
        }

        // A span is attached even when italic is false, so turning italic off means replacing the
        // span rather than only removing it.
        FontStyleSpan span = new FontStyleSpan();
        span.setItalic(italic);
        spannabletext.setSpan(span, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpan = span;

        if (text != null) {
            ((TextView) mView).setText(spannabletext);
        }
    }

    @Override
    public int getEffectType() {
        return 16;
    }

    @Override
    public void update(EffectConfig event) {
        mType = event.type;
        // Reapplies the italic state for the stored progress so that the text is rebuilt after a
        // config change.
        setValue(mPercent > 0.0f);
    }
}
