/*
 * Fades a character range of a TextView by rewrapping its text in a SpannableString that carries
 * an AlphaSpan with a value from 0 to 255. The range is clamped to the text when the effect is
 * built. Each progress change swaps this effect's previous span for a new one and sets the text
 * again. Mode 1 fades in, mode 2 fades out and mode 6 dips and comes back, all scaled by
 * mOriginalAlpha.
 */
package com.quavivik.ocs.effect;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavivik.ocs.effect.span.AlphaSpan;

import app.core.EffectConfig;

/**
 * 文件描述：增减透明度效果类
 *
 */
public class TextAlphaEffect extends BaseEffect {
    private int mType;
    private int mStart;
    private int mEnd;
    private int mOrinStart;
    private int mOrinEnd;
    private AlphaSpan mAlphaSpan;

    /**
     * @param view
     *            动画view
     * @param type
     *            动画类型
     * @param start
     *            开始位置
     * @param end
     *            结束位置
     */
    public TextAlphaEffect(TextView view, int type, int start, int end) {
        super(view);
        CharSequence text = view.getText();
        mType = type;
        mOrinStart = start;
        mOrinEnd = end;
        // A negative start becomes 0, an end outside 0..length becomes length, and an empty or
        // inverted range covers the whole text: with length 10, 3..20 gives 3..10 and 8..5 gives
        // 0..10.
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
        // Posted to the view's message queue, so the rewind to 0 runs later on the UI thread
        // rather than inside reset.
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
        setValue(getAlpha(mPercent));
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    @Override
    public int getEffectType() {
        return 13;
    }

    /**
     * 设置alpha值
     *
     * @param alpha
     *            alpha值(0~255)
     */
    public void setValue(int alpha) {
        setAlpha(alpha);
    }

    private void setAlpha(int alpha) {
        CharSequence text = ((TextView) mView).getText();
        SpannableString ss = new SpannableString(text);
        // Only the span this effect set last is removed; spans from other effects are copied over
        // along with the text.
        if (mAlphaSpan != null) {
            ss.removeSpan(mAlphaSpan);
        }
        mAlphaSpan = new AlphaSpan(alpha);
        ss.setSpan(mAlphaSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            ((TextView) mView).setText(ss);
        }
    }

    // 1：淡入，2：淡出，6：闪烁
    private int getAlpha(float percent) {
        int alpha = 0;
        if (mType == 1) {
            alpha = (int) ((mOriginalAlpha * percent) * 255f);
        } else if (mType == 2) {
            alpha = (int) (mOriginalAlpha * (1 - percent) * 255f);
        } else if (mType == 6) {
            // With amount 1, mode 2 at p 0.25 gives (int)191.25, which is 191, and mode 6 gives
            // 127 at both p 0.25 and p 0.75. Any other mode gives 0.
            alpha = (int) (255f * (percent <= 0.5 ? mOriginalAlpha * (1 - 2 * percent) : mOriginalAlpha * (1 - (1 - percent) * 2)));
        }
        return alpha;
    }

    @Override
    public void update(EffectConfig config) {
        mType = config.type;
        setValue(getAlpha(mPercent));
    }
}
