/*
 * Holds one constant string key for a settings entry.
 */
package app.core;

public class SettingsKeys {
    public static final String responseClickSetting = "setting_responseclick";
}
