/*
 * Animator driven by a single-thread scheduled executor that ticks at a fixed rate, passing the
 * interpolated fraction of elapsed time to the listener until the duration has passed. start
 * replaces any previous executor. The tick task and cancel share running, startTime, duration and
 * executor. onStart runs on the caller's thread, while progress and the natural end are reported
 * on the executor's thread.
 */
package app.core;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledAnimator implements AnimatorController {

    private static final int DEFAULT_DURATION = 150;
    private static final int FPS = 30;
    /**
     * 1000 / 30 = 33.33, rounded to 33 ms between ticks.
     */
    private static final int FRAME_INTERVAL_MS = Math.round(1000f / FPS);
    /**
     * Volatile because the tick thread writes it while other threads read it through isRunning.
     */
    volatile boolean running = false;
    long startTime;
    long duration;
    private Interpolator interpolator;
    private AnimationListener listener = new AnimationListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(float fraction) {

        }

        @Override
        public void onEnd() {

        }

    };
    ScheduledExecutorService executor;

    public ScheduledAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }


    @Override
    public void start(long millis) {
        if (executor != null) {
            // Shutting down the old executor stops further periodic runs, so a restart does not
            // leave two tick loops feeding the listener.
            executor.shutdown();
        }
        // Negative durations fall back to 150 ms.
        if (millis >= 0) {
            duration = millis;
        } else {
            duration = DEFAULT_DURATION;
        }
        running = true;
        listener.onStart();
        startTime = SystemClock.uptimeMillis();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(updateTask, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel() {
        running = false;
        // executor is null until the first start, so cancel must come after start.
        executor.shutdown();
        listener.onEnd();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(AnimationListener l) {
        if (l != null)
            listener = l;
    }

    /**
     * 动画任务
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            long current = SystemClock.uptimeMillis();
            long delta = current - startTime;
            // Example: with a 150 ms duration, a tick at delta 132 reports the interpolated value
            // of 0.88. The first tick past 150 ms ends the run instead of reporting a fraction, so
            // the last reported fraction may be below 1.
            if (delta > duration) {
                running = false;
                listener.onEnd();
                executor.shutdown();
                return;
            }
            // The min clamps interpolators that overshoot above 1.
            float progress = Math.min(interpolator.getInterpolation(delta / (float) duration), 1);
            listener.onProgress(progress);
        }

    };
}
