/*
 * Underlines a TextView's text one more character per Handler tick. createAnimator captures the
 * text; start then normalizes the [startIndex, endIndex) range. Each tick rebuilds a
 * SpannableStringBuilder from that text with one growing UnderlineSpan. Pause only sets a flag, so
 * a tick that is already queued still runs once and then stops rescheduling.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

/**
 * 文字效果 - 下划线
 *
 */
public class UnderlineAnimation2 extends BaseAnimation implements EffectAnimation2, Handler.Callback {

    private static final String TAG = "UnderlineAnimation";
    private TextView textView = null;
    private int currentIndex = 0;
    private CharSequence originalText = null;
    private int textLength = 0;
    private boolean underlining = false;
    private int step = 1;
    private int startIndex = -1;
    private int endIndex = -1;
    private int offset = 0;
    private long delayMillis = 0;
    private Handler handler = new Handler(this);

    public UnderlineAnimation2() {
    }

    public UnderlineAnimation2(int start, int end) {
        this();
        startIndex = start;
        endIndex = end;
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
        // Logs and gives up only when both ends lie past the text; onStart has already been sent
        // and no onEnd follows.
        if (startIndex > textLength && endIndex > textLength) {
            Log.d(TAG, "Illegal parameter!!!");
            return;
        }
        // Two negative ends mean the whole text, for example 0 to 10 for ten characters. These
        // writes change the fields, so later starts see the normalized range.
        if (startIndex < 0 && endIndex < 0) {
            startIndex = 0;
            endIndex = textLength;
        }
        if (endIndex > textLength) {
            endIndex = textLength;
        }
        // An empty or inverted range, after clamping, returns without underlining or onEnd.
        if (startIndex >= endIndex) {
            return;
        }
        if (delay >= duration) {
            showUnderline(startIndex, endIndex);
        } else if (delay > 0) {
            // Example: ten characters, duration 1000 and delay 300 give offset 3 and 100 ms per
            // tick, so the first tick underlines 0 to 4. The tick length divides the full
            // duration, not the remaining part.
            offset = (int) (1f * delay / duration * (endIndex - startIndex));
            currentIndex = startIndex + offset;
            delayMillis = duration / (endIndex - startIndex);
            revealText(startIndex, endIndex);
        } else {
            currentIndex = startIndex;
            delayMillis = duration / (endIndex - startIndex);
            revealText(startIndex, endIndex);
        }
    }

    private void revealText(int start, int end) {
        underlining = true;
        // Advances before drawing, so even the first tick underlines one character.
        currentIndex += step;
        if (currentIndex >= end) {
            currentIndex = end;
        }

        CharSequence seq = originalText.subSequence(0, textLength);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(originalText);
        // Each tick starts again from the captured text, so only this one underline span is
        // applied.
        ssb.setSpan(new UnderlineSpan(), start, currentIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (seq != null) {
            textView.setText(ssb);
        }
        //是否已经结束了
        if (currentIndex < end && !paused) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else if (currentIndex >= end) {
            handler.removeCallbacksAndMessages(UnderlineAnimation2.this);
            underlining = false;
            if (callback != null) {
                callback.onEnd(UnderlineAnimation2.this);
            }
        }
    }

    /**
     * Underlines the whole range at once, with no onEnd and without setting underlining.
     */
    private void showUnderline(int start, int end) {
        CharSequence seq = originalText.subSequence(0, textLength);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(originalText);
        ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (seq != null) {
            textView.setText(ssb);
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        if (currentIndex < endIndex) {
            // Clears a tick that may still be queued, so resuming does not add two characters at
            // once.
            handler.removeMessages(0);
            revealText(startIndex, endIndex);
        }
    }

    @Override
    public void stop() {
        handler.removeMessages(0);
        underlining = false;
        textView.setText(originalText);
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    @Override
    public void release() {
        // Reads the text from the view's tag, not from originalText; the tag must be a
        // CharSequence or null, or the cast throws.
        CharSequence originalText = (CharSequence) textView.getTag();
        textView.setText(originalText);
    }

    @Override
    public boolean isRunning() {
        return underlining;
    }

    @Override
    public boolean handleMessage(Message message) {
        revealText(startIndex, endIndex);
        return true;
    }
}
