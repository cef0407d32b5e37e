/*
 * Counts down a duration given in seconds on a daemon java.util.Timer that fires once a minute,
 * first after one minute, and reports each step to a TickListener. TickTask recomputes the
 * remaining time from its tick count and stores it in the volatile millisLeft, which
 * getSecondsLeft and getHoursAndMinutes read from other threads. start replaces any running
 * countdown, while stop and destroy cancel it and reset millisLeft to 0.
 */
package app.core;

import android.util.Log;
import android.util.Pair;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    private static final String TAG = CountdownTimer.class.toString();
    private static final int MILLIS_PER_MINUTE = 60 * 1000;
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private TickTask timerTask;
    private Timer timer;
    private TickListener listener;
    private volatile long millisLeft = 0;

    public interface TickListener {
        void onTick(int timeLeft);

        void onFinish();
    }

    public void setListener(TickListener countDownListener) {
        listener = countDownListener;
    }

    public void start(int seconds) {
        Logger.log(TAG, "start");
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        // A new Timer is built on each start because a cancelled one cannot schedule again.
        // start(180) ticks at 1, 2 and 3 minutes, leaving 120000, 60000 and 0 ms.
        timerTask = new TickTask(seconds * MILLIS_PER_SECOND, MILLIS_PER_MINUTE);
        timer = new Timer(true);
        timer.schedule(timerTask, MILLIS_PER_MINUTE, MILLIS_PER_MINUTE);
    }

    public int getSecondsLeft() {
        // The cast applies before the division, and integer division truncates to whole seconds,
        // so 119999 ms gives 119.
        return (int) millisLeft / MILLIS_PER_SECOND;
    }

    public Pair<Integer, Integer> getHoursAndMinutes() {
        int secondsLeft = getSecondsLeft();
        int hours = 0;
        if (secondsLeft % SECONDS_PER_HOUR == 0) {
            hours = secondsLeft / SECONDS_PER_HOUR;
        } else {
            // Adding 60 rounds up to the next hour only when the time is less than a minute short
            // of it: 3590 s gives 3650/3600 = 1 hour and a remainder of -10, hence (1, 0).
            hours = (secondsLeft + 60) / SECONDS_PER_HOUR;
        }
        int minutes = 0;
        secondsLeft = secondsLeft - (hours * SECONDS_PER_HOUR);
        if (secondsLeft > 0) {
            if (secondsLeft % 60 == 0) {
                minutes = secondsLeft / 60;
            } else {
                // Minutes round up the same way: with 3700 s, 100 s remain after the hour, giving
                // 160/60 = 2 and a result of (1, 2).
                minutes = (secondsLeft + 60) / 60;
            }
        }
        if (hours == 0 && minutes == 0) {
            // Never reports (0, 0); zero or stopped time shows as one minute.
            minutes = 1;
        }
        return new Pair<>(hours, minutes);
    }

    public void stop() {
        Logger.log(TAG, "stop");
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        millisLeft = 0;
    }

    public void destroy() {
        Logger.log(TAG, "onDestroy");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        millisLeft = 0;
    }

    class TickTask extends TimerTask {
        private long millisInFuture;
        private long countDownInterval;
        private int tickCount;

        public TickTask(long millisInFuture, long countDownInterval) {
            this.countDownInterval = countDownInterval;
            this.millisInFuture = millisInFuture;
            millisLeft = millisInFuture;
            tickCount = 0;
        }

        @Override
        public void run() {
            tickCount++;
            // Without a listener the tick count still advances, but millisLeft keeps its start
            // value.
            if (listener != null) {
                long millisLeftTmp = millisInFuture - tickCount * countDownInterval;
                millisLeft = millisLeftTmp;
                // Only an exact 0 calls onFinish, so the start value has to be a whole number of
                // minutes for the countdown to finish.
                if (millisLeftTmp == 0) {
                    listener.onFinish();
                    CountdownTimer.this.stop();
                    Log.d(TAG, "onFinish");
                } else if (millisLeftTmp > 0) {
                    int timeLeft = ((int) (millisLeftTmp)) / MILLIS_PER_SECOND;
                    listener.onTick(timeLeft);
                    Log.d(TAG, String.format("timeLeft:millisLeft:%s", String.valueOf(timeLeft)));
                }
            }
        }
    }
}
