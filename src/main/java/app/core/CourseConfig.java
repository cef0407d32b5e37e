/*
 * These are fixed build settings held as compile-time constants. javac inlines them into every
 * caller, so a change needs those callers recompiled.
 */
package app.core;

public final class CourseConfig {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG_ENABLED = false;

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.course.common";

    public static final String EMPTY_STRING = "";
}
