package com.quavivik.ralnotor.environment;

/**
 * One key/value entry of the app config list, with an optional description shown in the
 * environment settings screen.
 */
public class AppConfigInfo {

    public String key;
    public String value;
    public String description;

    public AppConfigInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
