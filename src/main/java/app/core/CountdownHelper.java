package app.core;

import android.os.CountDownTimer;

/**
 * Wraps an Android CountDownTimer so a countdown can be cancelled and later resumed. The inner
 * timer's onTick stores the remaining time in millisLeft and forwards each tick to the optional
 * TickListener, while onFinish sets finished and notifies it. cancel and stop drop the timer,
 * restart rebuilds it from millisLeft, and restartWith from new values.
 */
public class CountdownHelper {
    public static long defaultInterval = 1000;

    private TickListener listener;
    private boolean cancelled;
    private boolean finished;
    private long millisLeft;
    private long interval;
    private CountDownTimer timer;

    public CountdownHelper(long millisInFuture, long countDownInterval) {
        this.interval = countDownInterval;
        createTimer(millisInFuture, countDownInterval);
    }

    /**
     * Any existing timer is cancelled first so two timers never tick into the same listener.
     */
    private void createTimer(long millisInFuture, long countDownInterval) {
        this.millisLeft = millisInFuture;

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger.log("CCTimer onTick fire millisUntilFinished: " + millisUntilFinished);
                // Updated only on ticks, so a resume starts from the last reported value, not the
                // exact moment of cancelling.
                CountdownHelper.this.millisLeft = millisUntilFinished;
                if (CountdownHelper.this.listener != null) {
                    CountdownHelper.this.listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                Logger.log("CCTimer onFinish fire");
                CountdownHelper.this.finished = true;
                if (CountdownHelper.this.listener != null) {
                    CountdownHelper.this.listener.onFinish();
                }
            }

        };

    }

    /**
     * Needs a live timer; cancel and stop set it to null, so use restart or restartWith after
     * them.
     */
    public void start() {
        this.timer.start();
    }

    public void cancel() {
        this.cancelled = true;
        this.finished = false;
        if (this.timer == null) return;
        this.timer.cancel();
        this.timer = null;
    }

    /**
     * E.g. a 10000 ms countdown at 1000 ms steps that last ticked at 7000 and was cancelled
     * resumes from 7000; onFinish does not reset millisLeft, so restart after it runs from the
     * last tick value.
     */
    public void restart() {
        this.cancelled = false;
        this.finished = false;
        createTimer(millisLeft, interval); // Recreate timer with the remaining time
        start();
    }

    public void restartWith(long millisInFuture, long countDownInterval) {
        this.cancelled = false;
        this.finished = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        createTimer(millisInFuture, countDownInterval); // Recreate timer with a new time
        start();
    }

    public void stop() {
        this.cancelled = true;
        this.finished = false;
        if (this.timer == null) return;
        this.timer.cancel();
        this.timer = null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

}
