package app.core;

/**
 * These static final constants are inlined into the classes that read them at compile time.
 */
public final class ImagePickerBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.lzy.imagepicker";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
