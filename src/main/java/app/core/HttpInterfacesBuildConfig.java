package app.core;

/**
 * Fixed build values for this module; DEBUG is always false here.
 */
public final class HttpInterfacesBuildConfig {

    public static final String VERSION_NAME = "1.0";

    public static final String PACKAGE_NAME = "com.quavivik.interfaces.http";

    public static final int VERSION_CODE = 1;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final boolean DEBUG = false;

}
