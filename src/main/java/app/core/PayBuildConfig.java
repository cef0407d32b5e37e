package app.core;

public final class PayBuildConfig {
    public static final String PACKAGE_NAME = "com.quavivik.pay";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0";

}
