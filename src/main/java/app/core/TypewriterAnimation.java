/*
 * Reveals a TextView's text one character per Handler tick: createAnimator captures the text, then
 * handleMessage calls typeNext until all characters show, which sends onEnd. The delay counts as
 * time already passed, so that share of the characters appears at once.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 文字展现动画
 *
 */
public class TypewriterAnimation extends BaseAnimation implements EffectAnimation2, Handler.Callback {

    private TextView textView = null;
    private int revealedCount = 0;
    private CharSequence originalText = null;
    private int textLength = 0;
    private boolean running = false;
    private int step = 1;
    private int startOffset = 0;
    private long delayMillis = 0;
    private Handler handler = new Handler(this);

    public TypewriterAnimation() {
    }

    @Override
    public void createAnimator() {
        textView = (TextView) target;
        originalText = textView.getText();
        textLength = originalText.length();
    }

    @Override
    public void start() {
        if (callback != null) {
            callback.onStart(this);
        }

        // Empty text, or a delay at least as long as the duration, shows everything at once
        // without onEnd; it also keeps the divisors below above zero.
        if (delay >= duration || textLength == 0) {
            showFullText();
        } else if (delay > 0) {
            // For example, duration 1000, delay 250 and 20 characters give startOffset 5, then
            // (1000 − 250) / 15 = 50 ms per tick; the first tick shows 6 characters.
            startOffset = (int) (1f * delay / duration * textLength);
            revealedCount = 0;
            delayMillis = (duration - delay) / (textLength - startOffset);
            typeNext();
        } else {
            revealedCount = 0;
            // With no delay, 1000 ms over 20 characters gives one character per 50 ms, using
            // integer division.
            delayMillis = duration / (textLength - startOffset);
            typeNext();
        }
    }

    private void showFullText() {
        textView.setText(originalText);
    }

    private void typeNext() {
        running = true;
        revealedCount += step;
        if (revealedCount >= textLength - startOffset) {
            revealedCount = textLength - startOffset;
        }
        CharSequence substr = originalText.subSequence(0, startOffset + revealedCount);
        if (substr != null) {
            textView.setText(substr);
        }

        //是否已经结束了
        if (revealedCount < textLength - startOffset && !paused) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else {
            // Reached only once every character is shown, because pause removes the queued tick
            // and resume clears paused before calling here.
            handler.removeCallbacksAndMessages(TypewriterAnimation.this);
            running = false;
            if (callback != null) {
                callback.onEnd(TypewriterAnimation.this);
            }
        }
    }

    @Override
    public void pause() {
        paused = true;
        // Drops the queued tick, so no character is added while paused.
        handler.removeMessages(0);
    }

    @Override
    public void resume() {
        paused = false;
        // Adds one character at once rather than waiting a tick.
        if (revealedCount <= textLength - startOffset) {
            typeNext();
        }
    }

    @Override
    public void stop() {
        handler.removeMessages(0);
        running = false;
        // Restores the full captured text, not the part shown so far.
        textView.setText(originalText);
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean handleMessage(Message msg) {
        typeNext();
        return true;
    }
}
