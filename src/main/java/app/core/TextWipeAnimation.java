/*
 * Reveals an EffectTextView or the drawable of an ImageView step by step, driven by a Handler loop
 * instead of an ObjectAnimator. start sets the wipe direction or mode from effectType on the view
 * or a WipeDrawable wrapper. advanceWipe then raises progress by 0.01, passes it to whichever
 * target is set and posts the next step after frameDelay, until progress reaches 1. The animating
 * flag tracks whether the loop is active, and isRunning returns it; pause and resume toggle
 * paused2, and stop removes the pending step.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.widget.EffectTextView;

/**
 * Wipes an EffectTextView or an ImageView in, advancing by one percent per step.
 */
public class TextWipeAnimation extends BaseAnimation implements EffectAnimation2{
    private EffectTextView textView = null;
    private CharSequence originalText = null;
    private WipeDrawable wipeDrawable = null;
    private boolean paused2 = false;
    private boolean animating = false;
    private float progress = 0f;
    private long frameDelay = 0;

    public TextWipeAnimation(){
        effectType = 4;
    }

    public TextWipeAnimation(int mode) {
        effectType = mode;
    }

    @Override
    public void createAnimator() {
    }

    @Override
    public void start() {
        Log.d("EffectLog", "executeAnimation WipeAnimationEx");
        if(target instanceof EffectTextView) {
            textView = (EffectTextView) target;
            textView.setDirection(effectType);
            originalText = textView.getText();
        }
        else if (target instanceof ImageView) {
            Drawable drawable = ((ImageView)target).getDrawable();
            // An ImageView with no drawable returns here before the loop starts, so nothing runs
            // and isRunning stays false.
            if(drawable == null) return;
            wipeDrawable = new WipeDrawable(drawable);
            wipeDrawable.setMode(effectType);
            ((ImageView)target).setImageDrawable(wipeDrawable);
            target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Targets that are neither type leave both fields null, so start does nothing for them.
        if(textView != null || wipeDrawable != null) {
            // Integer division gives about 100 steps: 1000 ms means 10 ms per step, and any
            // duration under 100 ms gives 0, so the steps are posted back to back.
            frameDelay = duration / 100;
            // The delay becomes a starting fraction: a delay of 250 with a duration of 1000 starts
            // at 0.25, so the first step shown is 0.26 because the step is added before drawing; a
            // duration of 0 starts at 1 and finishes on the first call.
            progress = duration > 0 ? (float) delay / duration : 1f;
            advanceWipe();
        }
    }

    private void advanceWipe() {
        animating = true;
        progress = (float) (progress + 0.01);
        if (progress >= 1f || paused2) {
            if(textView != null)
                textView.setPercent(1f);
            if(wipeDrawable != null)
                wipeDrawable.setProgress(1f);
            handler.removeMessages(0);
            animating = false;
            return;
        }

        if(textView != null)
            textView.setPercent(progress);
        if(wipeDrawable != null)
            wipeDrawable.setProgress(progress);
        // Any message this handler receives runs another step, so message 0 keeps the loop going.
        handler.sendEmptyMessageDelayed(0, frameDelay);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the object, so
     * every step runs on that thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            advanceWipe();
        }
    };

    @Override
    public void pause() {
        paused2 = true;
    }

    @Override
    public void resume() {
        paused2 = false;
        // Only restarts when the loop has stopped before finishing, which keeps two chains of
        // messages from running at once.
        if(progress < 1f && !animating)
            advanceWipe();
    }

    @Override
    public void stop() {
        // progress is kept, so a later resume continues from where the loop stopped.
        handler.removeMessages(0);
        animating = false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isRunning() {
        return animating;
    }

    @Override
    public int getEffectType() {
        return effectType;
    }
}
