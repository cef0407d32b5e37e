package com.quavivik.permissiondispatcher;

/**
 * The permissions asked for in one request, with the texts of the dialogs around it: the
 * rationale shown before asking, the message shown after a denial and, when needGotoSetting is
 * set, the button that opens the app's system settings.
 */
public class PermissionItem {
    private final String[] permissions;
    private String rationalMessage;
    private String rationalButton;
    private String deniedMessage;
    private String deniedButton;
    private String settingText;
    private boolean needGotoSetting;

    public PermissionItem(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public PermissionItem rationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }

    public PermissionItem rationalButton(String rationalButton) {
        this.rationalButton = rationalButton;
        return this;
    }

    public PermissionItem deniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionItem deniedButton(String deniedButton) {
        this.deniedButton = deniedButton;
        return this;
    }

    public PermissionItem settingText(String settingText) {
        this.settingText = settingText;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public String getRationalButton() {
        return rationalButton;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedButton() {
        return deniedButton;
    }

    public String getSettingText() {
        return settingText;
    }

    public boolean isNeedGotoSetting() {
        return needGotoSetting;
    }
}
