/*
 * Fixed build constants for the SDK library; DeviceInfoCache.getSdkVersion returns VERSION_NAME
 * from here.
 */
package app.core;

public final class SdkBuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.quavivik.dsp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 31;
    public static final String VERSION_NAME = "3.5.0";
}
