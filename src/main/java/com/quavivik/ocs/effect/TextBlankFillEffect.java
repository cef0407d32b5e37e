/*
 * Marks a character range of a TextView as filled or blank with a BlankFillSpan, filled whenever
 * progress is above 0. Each change copies the current text, drops every BlankFillSpan in the
 * range, applies a fresh span and sets the text back. The range is clamped at construction and
 * again on each write, since the text may have changed length in between.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.effect.span.BlankFillSpan;

import app.core.EffectConfig;

/**
 * 文件描述：文本填空效果类
 *
 */
public class TextBlankFillEffect extends BaseEffect {
    private int mType;
    private int mOrinStart;
    private int mOrinEnd;
    private int mStart;
    private int mEnd;

    public TextBlankFillEffect(TextView view, int type, int start, int end) {
        super(view);
        CharSequence text = view.getText();
        mType = type;
        mOrinStart = start;
        mOrinEnd = end;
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
        // Posted so that the rewind to 0, which writes an unfilled span, runs later on the UI
        // thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                setPercent(0);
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

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 18;
    }

    /**
     * 设置填空状态
     *
     * @param percent
     *            动画进度，大于0时填充
     */
    public void setValue(float percent) {
        CharSequence text = ((TextView) mView).getText();
        SpannableString ss = new SpannableString(text);
        // Removes every BlankFillSpan overlapping the range, not just the one this effect set.
        BlankFillSpan[] spans = ss.getSpans(mStart, mEnd, BlankFillSpan.class);
        for (int i = 0; i < spans.length; i++) {
            ss.removeSpan(spans[i]);
        }

        BlankFillSpan span = new BlankFillSpan(percent > 0 ? true : false);
        // Re-clamped against the current text: if the text shrank to 4 characters, a range of 2..8
        // becomes 2..4, and the new bounds are kept for later calls.
        mStart = mStart < 0 ? 0 : mStart;
        mEnd = (mEnd >= 0 && mEnd <= ss.length()) ? mEnd : ss.length();
        if (mStart >= mEnd) {
            mStart = 0;
            mEnd = ss.length();
        }
        ss.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            ((TextView) mView).setText(ss);
        }
    }

    @Override
    public void update(EffectConfig config) {
        mType = config.type;
        setValue(mPercent);
    }
}
