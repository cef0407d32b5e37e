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
}
