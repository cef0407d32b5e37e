package app.core;

/**
 * These are compile-time constants, so callers inline them; changing a value needs those callers
 * rebuilt.
 */
public final class PersonalBuildConfig {

    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "1.0";

    public static final String CHANNEL = "";

    public static final String PACKAGE_NAME = "com.quavivik.ralnotor.personal";

    public static final int VERSION_CODE = 1;

    public static final String BUILD_TYPE = "release";

}
