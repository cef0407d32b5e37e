package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the live class for its rating: the watch starts with the class's flow and the page may
 * show once the class has been watched for the server's pop-box time. A started flow ends after
 * its delay unless it is stopped first: flow 1 ("live") marks the in-live condition of a viewer's
 * rating as reached, flow 3 ("class") turns on the teacher's evaluate entry and its tip; either
 * tells the live control bar to update its evaluate entries.
 */
public class FlowManager {

    /**
     * -1 while no flow runs.
     */
    private static long startTime = -1;
    private static String source;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static void startFlow(final int type, long delay, String flowSource) {
        startTime = System.currentTimeMillis();
        source = flowSource;
        cancel(flowSource);
        if (type == 1) {
            LeaveClassRatingState.getInstance().setReachConditionInLive(false);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    LeaveClassRatingState.getInstance().setReachConditionInLive(true);
                } else if (type == 3) {
                    AppState.getInstance().setFlagJ(true);
                    AppState.getInstance().setFlagK(true);
                }
                ServiceLocator.getInstance().getWalletRepository().notifyStringByKey("live", "");
            }
        };
        pending.put(flowSource, end);
        handler.postDelayed(end, delay);
    }

    public static void stopFlow(String flowSource) {
        cancel(flowSource);
        if (flowSource != null && flowSource.equals(source)) {
            startTime = -1;
        }
    }

    private static void cancel(String flowSource) {
        Runnable end = pending.remove(flowSource);
        if (end != null) {
            handler.removeCallbacks(end);
        }
    }

    /**
     * True once a running flow has lasted at least minDuration milliseconds.
     */
    public static boolean canShow(long minDuration) {
        return startTime >= 0 && System.currentTimeMillis() - startTime >= minDuration;
    }

    public static void reset() {
        startTime = -1;
        source = null;
    }

    public static void setSource(String flowSource) {
        source = flowSource;
    }

    private static final FlowManager INSTANCE = new FlowManager();

    /**
     * The rating state of the recorded content that plays on the content page: how far it played, whether the user
     * rated it, pressed back, reached the play time that asks for a rating or opened the rating.
     */
    public static FlowManager getInstance() {
        return INSTANCE;
    }

    private long duration;
    private boolean backPressed;
    private boolean rated;
    private boolean reachCondition;
    private boolean evaluateOpened;
    private boolean autoPopupShown;
    /** When the content started playing for its rating, in milliseconds. */
    private long evaluateStartTime;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isReachCondition() {
        return reachCondition;
    }

    public void setReachCondition(boolean reachCondition) {
        this.reachCondition = reachCondition;
    }

    public boolean isEvaluateOpened() {
        return evaluateOpened;
    }

    public void setEvaluateOpened(boolean evaluateOpened) {
        this.evaluateOpened = evaluateOpened;
    }

    public void setAutoPopupShown(boolean autoPopupShown) {
        this.autoPopupShown = autoPopupShown;
    }

    public long getStartTime() {
        return evaluateStartTime;
    }

    public void setStartTime(long startTime) {
        this.evaluateStartTime = startTime;
    }
}
