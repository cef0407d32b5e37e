/*
 * Turns bold on or off over a character range of a TextView with a FontStyleSpan: bold for any
 * progress above 0, plain at 0. The range is clamped to the text once, at construction. Each write
 * copies the current text, replaces this effect's last span with a new one and sets the text
 * again.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.effect.span.FontStyleSpan;

import app.core.EffectConfig;

/**
 * 文件描述：文本粗体效果类
 *
 */
public class TextBoldEffect extends BaseEffect {
    private int mType;
    private int mStart;
    private int mEnd;
    private int mOrinStart;
    private int mOrinEnd;
    private FontStyleSpan mSpan;

    public TextBoldEffect(TextView view, int type, int start, int end) {
        super(view);
        CharSequence text = view.getText();
        mType = type;
        mOrinStart = start;
        mOrinEnd = end;
        // Example with length 10: start -2 and end 4 give 0..4, while start 6 and end 6 give the
        // whole text, 0..10.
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
        // Posted so that the switch back to plain text happens later on the UI thread.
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
        setValue(mPercent > 0 ? true : false);
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 15;
    }

    /**
     * 设置FontStyle值
     *
     * @param bold
     *            true加粗false不加粗
     */
    public void setValue(boolean bold) {
        setFontStyle(bold);
    }

    private void setFontStyle(boolean bold) {
        CharSequence text = ((TextView) mView).getText();
        SpannableString ss = new SpannableString(text);
        // Only this effect's previous span is removed; if the text no longer carries it, the
        // removal does nothing.
        if (mSpan != null) {
            ss.removeSpan(mSpan);
        }
        FontStyleSpan span = new FontStyleSpan();
        span.setBold(bold);
        mSpan = span;
        ss.setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            ((TextView) mView).setText(ss);
        }
    }

    @Override
    public void update(EffectConfig config) {
        mType = config.type;
        setValue(mPercent > 0 ? true : false);
    }

}
