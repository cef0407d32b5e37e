/*
 * Counts study time and play time in one-second steps while media plays, and sends progress
 * notifications. start launches a runnable: if the player is playing, it sends message 0 to
 * TimerHandler after 200 ms. Otherwise it reposts itself at the next whole second of uptime until
 * playback begins. Message 0 builds or restarts a CountDownTimer spanning the media duration with
 * 50 ms ticks, and message 1, sent by stop, cancels and discards it. The counters are static and
 * survive stop. Only reset, a negative position or reaching the duration zeroes them.
 */
package app.core;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 播放时计时器
 */
public class StudyTimer {

    /**
     * The tick length in ms. onTick credits one second every 20 ticks, which is 1000 ms only at
     * this value.
     */
    public static final int TICK_INTERVAL = 50;
    private static StudyTimer instance = null;

    /**
     * Static so that timer callbacks inside the static TimerHandler can update them.
     */
    private static int studyTime = 0;
    private static int playTime = 0;
    private static boolean reportEnabled = true;

    private Runnable tickRunnable = null;

    private TimerHandler handler = new TimerHandler();

    public static StudyTimer getInstance() {
        if (instance == null) {
            instance = new StudyTimer();
        }

        return instance;
    }

    private StudyTimer() {

    }

    /**
     * handler is never null, so stop always runs first. A previous countdown is cancelled before
     * the new run can start one.
     */
    public void start() {
        if (null != handler) {
            this.stop();
        }
        if (null == tickRunnable) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (PlayerController.getInstance().isPlaying()) {
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            handler.sendMessageDelayed(message, 200L);

                        } else {

                            long curTime = SystemClock.uptimeMillis();
                            // Rounds up to the next whole second of uptime. At 12345 ms the next
                            // check is at 13000, and at exactly 13000 it is at 14000.
                            long nextTime = curTime + (1000 - (curTime % 1000));
                            handler.postAtTime(tickRunnable, nextTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // The first run happens on a new thread. Messages and reposts from it are handled on the
        // handler's looper thread.
        new Thread(tickRunnable).start();
    }


    /**
     * Removes any pending runnable and queued start message, then queues message 1 so the
     * countdown is cancelled on the handler's thread.
     */
    public void stop() {
        handler.removeCallbacks(tickRunnable);
        handler.removeMessages(0);
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);
    }


    public void reset() {
        Logger.info("study time:" + TimeFormatter4.formatTime(studyTime));
        stop();
        studyTime = 0;
        playTime = 0;

    }


    public void setReportEnabled(boolean value) {
        reportEnabled = value;
    }


    /**
     * A static nested class, so it holds no reference to a StudyTimer. It owns the countdown,
     * which message 0 creates and which message 1 or onFinish clears.
     */
    static class TimerHandler extends Handler {
        private CountDownTimer countDownTimer;

        public TimerHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {

                // An existing countdown is restarted instead of rebuilt, so a repeated message 0
                // keeps the duration read the first time.
                if (null == countDownTimer) {

                    int total = PlayerController.getInstance().getDuration();

                    // A duration of -1 (no proxy) or 0 means no countdown is built, so nothing is
                    // counted.
                    if (total > 0) {

                        countDownTimer = new CountDownTimer(total, StudyTimer.TICK_INTERVAL) {

                            int count = 0;

                            @Override
                            public void onTick(long millisUntilFinished) {
                                int curTime = PlayerController.getInstance().getPosition();

                                if (curTime >= 0 && curTime <= total) {
                                    // 20 ticks of 50 ms make one second
                                    if (count % 20 == 0) {
                                        // Study time scales with playback speed and play time does
                                        // not. At 1.5x each second adds 1500 ms to studyTime but
                                        // 1000 to playTime. The compound assignment truncates the
                                        // float product to int.
                                        studyTime += 1000 * PlayerController.getInstance().getSpeed();
                                        playTime += 1000;
                                        PlayerBusiness.getInstance().setExtraStudyTime(studyTime);
                                        PlayerBusiness.getInstance().setUserStudyTime(playTime);
                                        PlayerEventNotifier.getInstance().notifyProgress(curTime, total);
                                    }

                                    // This notification goes out on every 50 ms tick while
                                    // reporting is enabled, not once per second.
                                    if (reportEnabled) {
                                        PlayerEventNotifier.getInstance().notifyResolutionChanged(curTime, total);
                                    }
                                }

                                // A position of -1 (no proxy), or one that has reached the
                                // duration, ends counting: the total is logged, the timer is
                                // stopped and both counters are zeroed.
                                if (curTime < 0 || curTime >= total) {
                                    Logger.info("study time:" + TimeFormatter4.formatTime(studyTime));
                                    StudyTimer.getInstance().stop();
                                    studyTime = 0;
                                    playTime = 0;
                                }
                                count++;
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field makes the next message 0 build a new
                                // countdown with a fresh duration.
                                cancel();
                                countDownTimer = null;
                            }
                        };
                    }
                }
                if (null != countDownTimer) {
                    countDownTimer.start();
                }


            } else if (msg.what == 1) {
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }
    }
}
