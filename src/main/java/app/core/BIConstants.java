/*
 * Compile-time constants for the SDK: version labels, build type, a default value, the debug
 * switch and an account app's package name.
 */
package app.core;

/**
 * 静态常量
 *
 */
public final class BIConstants
{
    /**
     * 版本名称
     */
    public static final String SDK_VERSION = "1.0";

    /**
     * 版本代码
     */
    public static final int FORMAT_VERSION = 1;

    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";

    public static final String DEFAULT_VALUE = "";

    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 帐户应用包名
     */
    public static final String ACCOUNT_PACKAGE = "com.quavivik.lamar.account";
}
