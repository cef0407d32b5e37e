package app.core;

/**
 * Build constants for this module: release build, version 1.0, debugging off.
 */
public final class RichTextBuildConfig {

    public static final String FLAVOR = "";
    public static final boolean DEBUG_ENABLED = false;
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0";

    public static final String PACKAGE_NAME = "com.example.app.module.tgroup.richtext";

}
