package app.core;

/**
 * Times the live class for its rating page: the watch starts with the class's flow and the page
 * may show once the class has been watched for the server's pop-box time.
 */
public class FlowManager {

    /**
     * -1 while no flow runs.
     */
    private static long startTime = -1;
    private static String source;

    public static void startFlow(int type, long delay, String flowSource) {
        startTime = System.currentTimeMillis();
        source = flowSource;
    }

    public static void stopFlow(String flowSource) {
        if (flowSource != null && flowSource.equals(source)) {
            startTime = -1;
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
