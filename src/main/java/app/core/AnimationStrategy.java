package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.UiThread;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

/**
 * Drawing and lifecycle of one arc style, called on the UI thread; only some implementations call
 * the stop callback.
 */
public interface AnimationStrategy {

    /**
     * Draws the animation.
     *
     * @param canvas the canvas to draw on
     * @param paint  the paint to draw with
     */
    @UiThread
    void draw(Canvas canvas, Paint paint);

    /**
     * Starts the animation
     */
    @UiThread
    void start();

    /**
     * Stops the animation
     */
    @UiThread
    void stop();

    /**
     * Stops the animation; implementations may notify the given callback once it has stopped
     *
     * @param callback the callback to be notified when the animation is stopped, may be null
     */
    @UiThread
    void stopWithCallback(CircularProgressDrawable.OnEndListener callback);
}
