package com.quavivik.aop.permission;

/**
 * The permissions that an activity, named by its class, asks for right after it is created, with
 * the texts of the request's dialogs. Texts left null fall back to the dispatcher's defaults.
 */
public class CheckPermissionItem {
    public final String classPath;
    public final Request permissionItem;

    public CheckPermissionItem(String classPath, String... permissions) {
        this.classPath = classPath;
        this.permissionItem = new Request(permissions);
    }

    public static class Request {
        public final String[] permissions;
        public String rationalMessage;
        public String rationalButton;
        public String deniedMessage;
        public String deniedButton;
        public String settingText;
        public boolean needGotoSetting;
        /** Keeps the activity open when the permissions are denied. */
        public boolean runIgnorePermission;

        Request(String[] permissions) {
            this.permissions = permissions;
        }
    }
}
