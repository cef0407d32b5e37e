package com.quavivik.aop.permission;

/**
 * An activity, by class name, that is asked for the given permissions shortly after its onCreate,
 * with the texts and flags of that request. PermissionRegistry builds one for each listed activity
 * and PermissionAspect.registerItem keeps it by classPath.
 */
public class CheckPermissionItem {
    public final String classPath;
    public final Item permissionItem;

    public CheckPermissionItem(String classPath, String... permissions) {
        this.classPath = classPath;
        this.permissionItem = new Item(permissions);
    }

    /**
     * The request: the permissions, the dialog texts (null shows none), whether the settings
     * button is offered, and whether the activity stays open when they are denied.
     */
    public static class Item {
        public final String[] permissions;
        public String rationalMessage;
        public String rationalButton;
        public String deniedMessage;
        public String deniedButton;
        public String settingText;
        public boolean needGotoSetting;
        public boolean runIgnorePermission;

        Item(String[] permissions) {
            this.permissions = permissions;
        }
    }
}
