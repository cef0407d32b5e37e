package app.core;

/**
 * Draw modes of the timetable's TimelineView: the default draws only the lines and the marker, the
 * gradient mode paints the fading strip above them first.
 */
public final class TimelineModes {
    public static final TimelineModes INSTANCE = new TimelineModes();

    private final int defaultMode = 0;
    private final int gradientMode = 1;

    private TimelineModes() {
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    public int getGradientMode() {
        return gradientMode;
    }
}
