package com.quavivik.aop.permission;

/**
 * An activity class, by name, whose onCreate is followed by a permission request, with what that
 * request asks for. The texts stay null unless set; null texts leave the dialogs at their defaults.
 */
public class CheckPermissionItem {
    public final String classPath;
    public final Request permissionItem;

    public CheckPermissionItem(String classPath, String... permissions) {
        this.classPath = classPath;
        this.permissionItem = new Request(permissions);
    }

    /**
     * The permissions and dialog texts of the request. runIgnorePermission keeps the activity
     * open when the user refuses.
     */
    public static class Request {
        public final String[] permissions;
        public String rationalMessage;
        public String rationalButton;
        public String deniedMessage;
        public String deniedButton;
        public String settingText;
        public boolean needGotoSetting;
        public boolean runIgnorePermission;

        public Request(String... permissions) {
            this.permissions = permissions;
        }
    }
}
