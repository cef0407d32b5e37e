/*
 * Custom permission names for push delivery. Each is the AppBuildConfig application ID followed by
 * ".permission." and a suffix.
 */
package app.core;

public final class PushPermissions {

    public static final class PermissionStrings {
        public static final String C2D_MESSAGE = "com.xianghu.ralnotor.gkkt.permission.C2D_MESSAGE";

        public static final String JPUSH_MESSAGE = "com.xianghu.ralnotor.gkkt.permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.xianghu.ralnotor.gkkt.permission.MIPUSH_RECEIVE";
    }
}
