/*
 * Simple animation strategy that draws a fixed 300-degree arc and turns it 50 degrees at each
 * step. start schedules a task on the drawable, and the task keeps rescheduling itself only while
 * the drawable reports it is running. stop removes the pending task.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;
import fr.castorflex.android.circularprogressbar.DelegateAccess;

import java.util.concurrent.TimeUnit;

public class RotatingArcStrategy implements AnimationStrategy {
    /**
     * One second between rotation steps, in the milliseconds that scheduleSelf expects.
     */
    private static final long FRAME_DELAY = TimeUnit.SECONDS.toMillis(1);

    private final CircularProgressDrawable drawable;

    private int startAngle;

    private final Runnable rotationTask = new Runnable() {
        @Override
        public void run() {
            // Keeps the angle between 0 and 359: 350 plus 50 gives 400, which is stored as 40.
            startAngle += 50;
            startAngle %= 360;
            if (drawable.isRunning()) {
                drawable.scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
            DelegateAccess.invalidate(drawable);
        }
    };


    public RotatingArcStrategy(@NonNull CircularProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawArc(DelegateAccess.getDrawableBounds(drawable), startAngle, 300, false, paint);
    }

    @Override
    public void start() {
        DelegateAccess.invalidate(drawable);
        drawable.scheduleSelf(rotationTask, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void stop() {
        drawable.unscheduleSelf(rotationTask);
    }

    @Override
    public void stopWithCallback(CircularProgressDrawable.OnEndListener callback) {
        drawable.stop();
    }
}
