/*
 * Builds a typewriter reveal by hiding the untyped tail of a TextView's text with a transparent
 * AlphaSpan. In mode 1 the text is split on spaces and revealed whole words at a time. Any other
 * mode reveals single characters. The text and its length are captured at construction, and reset
 * puts that captured text back. A ModeEvent re-reads the text from the view and recomputes the
 * visible prefix for the current progress.
 */
package com.quavivik.ocs.effect;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.effect.span.AlphaSpan;

import app.core.EffectConfig;
import app.core.ModeEvent;

/**
 * 针对文字出现方式，打字效果
 */
public class TypeEffect extends BaseEffect {
    private CharSequence mText;
    private int mTotalCount;
    private String[] mStr;
    private int mTotalWord;
    private int mMode;

    public TypeEffect(TextView view) {
        super(view);
        mText = view.getText();
        // The length is set here and re-read on a mode update.
        mTotalCount = mText.length();
    }

    public TypeEffect(TextView view, int mode) {
        this(view);
        mMode = mode;
        if (mMode == 1) {
            // split(" ") keeps empty pieces between repeated spaces, so rejoining pieces with
            // single spaces rebuilds the exact original prefix.
            mStr = mText.toString().split(" ");
            mTotalWord = mStr.length;
        }
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        super.reset();
        Log.d("OCSAnimation", "TypeEffect reset !!!");
        ((TextView) mView).setText(mText);
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);

        // In character mode the visible count is a truncated share of the length, for example 20
        // characters at 0.5 gives 10.
        int typeCount = (int) (mTotalCount * percent);
        // word model
        if (mMode == 1) {
            // In word mode, "ab cd ef" at 0.7 gives (int) 2.1 = 2 words, rebuilt as "ab cd", so 5
            // characters stay visible and 5..8 is hidden.
            int count = (int) (mTotalWord * percent);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(mStr[i]);
                // 不是最后一个词,就加空格
                if (i != count - 1) {
                    builder.append(" ");
                }
            }
            typeCount = builder.length();
        }
        type(typeCount);
        // The hiding is done by the span, so the view's own alpha is set back to the stored
        // original.
        mView.setAlpha(mOriginalAlpha);
    }

    private void type(int count) {
        // Earlier AlphaSpans are stripped from the current text first, so only the latest span
        // decides what is hidden.
        SpannableString typedText = new SpannableString(((TextView) mView).getText());
        AlphaSpan spans[] = typedText.getSpans(0, mText.length(),
                AlphaSpan.class);
        for (int n = 0; n < spans.length; n++) {
            typedText.removeSpan(spans[n]);
        }
        // When the count reaches the full length, the span is empty and all of the text shows.
        typedText.setSpan(new AlphaSpan(0), count, mTotalCount,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) mView).setText(typedText);
    }

    @Override
    public int getEffectType() {
        return 9;
    }

    @Override
    public void update(EffectConfig event) {
        // Only a ModeEvent is handled, and any other config is ignored.
        if (event instanceof ModeEvent) {
            // The text is re-read, along with mTotalCount and the word list.
            mText = ((TextView) mView).getText();
            mTotalCount = mText.length();
            int typeCount = (int) (mTotalCount * mPercent);
            if (mMode == 1) {
                mStr = mText.toString().split(" ");
                mTotalWord = mStr.length;
                int count = (int) (mTotalWord * mPercent);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    builder.append(mStr[i]);
                    // 不是最后一个词,就加空格
                    if (i != count - 1) {
                        builder.append(" ");
                    }
                }
                typeCount = builder.length();
            }
            type(typeCount);
        }
    }

}
