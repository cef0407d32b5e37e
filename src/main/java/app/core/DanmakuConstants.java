package app.core;

public class DanmakuConstants {

    /** A value that was not given, such as a frame index. */
    public static final int NO_VALUE = -1;

    public static final int MAX_ALPHA = 255;
}
