/*
 * Highlights a TextView's text by copying it into a SpannableStringBuilder, adding a
 * BackgroundColorSpan and putting the copy back into the view. No ObjectAnimator is built, so
 * timing comes from a Handler instead: resume posts a removal of the span after the duration,
 * pause cancels anything pending, and release cancels it and removes the span at once. The builder
 * and the span are kept in fields so that the later removal works on the same objects that were
 * applied.
 */
package app.core;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

/**
 * Highlights the whole text of a TextView, or the given character range, with a background color.
 */
public class HighlightAnimation extends BaseAnimation implements EffectAnimation2, Handler.Callback {
    private TextView textView = null;
    private int highlightColor = Color.YELLOW;
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private BackgroundColorSpan span = null;
    private int startIndex = -1;
    private int endIndex = -1;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so the
     * removal runnables run on that thread.
     */
    private Handler handler = new Handler(this);

    public HighlightAnimation(){
    }

    public HighlightAnimation(int startIndex, int endIndex) {
        this();
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public HighlightAnimation(int startIndex, int endIndex, int color) {
        this(startIndex, endIndex);
        highlightColor = color;
    }

    @Override
    public void createAnimator() {
        // Only the cast is done here; the inherited animator stays null, so isRunning reports
        // false.
        textView = (TextView) target;
    }

    @Override
    public void start() {
        // A range is used only when startIndex is at least 0 and endIndex is above 0; with (2, 6)
        // characters 2 to 5 are highlighted, while the default (-1, -1) or (3, 0) highlights the
        // whole text.
        if(startIndex >= 0 && endIndex > 0)
            applyHighlightRange(startIndex, endIndex);
        else
            applyHighlight();
    }

    private void applyHighlight(){
        span = new BackgroundColorSpan(highlightColor);
        // The held builder is rebuilt from the view's current text.
        text = new SpannableStringBuilder(textView.getText());
        // The span covers the whole text from 0 to the view's length.
        text.setSpan(span, 0, textView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    private void applyHighlightRange(int startIndex, int endIndex) {
        span = new BackgroundColorSpan(highlightColor);
        text = new SpannableStringBuilder(textView.getText());
        // SpannableStringBuilder.setSpan throws IndexOutOfBoundsException when the range falls
        // outside the text, so the indices must fit the view's current text.
        text.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    private void scheduleRemoval() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the span from the builder held in the field and pushes that builder back
                // into the view.
                text.removeSpan(span);
                textView.setText(text);
            }
        }, duration);
    }

    @Override
    public void pause() {
        paused = true;
        // Passing null removes every pending callback and message on this handler, including a
        // scheduled span removal.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        paused = false;
        // A new full-duration timer is posted; with a duration of 1000 ms, pausing at 600 ms and
        // then resuming keeps the span for a further 1000 ms.
        scheduleRemoval();
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        text.removeSpan(span);
        textView.setText(text);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }
}
