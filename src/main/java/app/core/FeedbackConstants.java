/*
 * Shared constants: an empty default text, a package identifier string, a build type string, a -1
 * sentinel and a false default flag.
 */
package app.core;

public final class FeedbackConstants {

    public static final String EMPTY_STRING = "";
    public static final String DEFAULT_TEXT = EMPTY_STRING;
    public static final String FEEDBACK_PACKAGE = "com.quavivik.feedback";
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_VALUE = -1;
    public static final boolean DEFAULT_FLAG = false;
}
