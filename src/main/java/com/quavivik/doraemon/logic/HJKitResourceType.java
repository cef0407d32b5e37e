/*
 * Lists four resource kinds, each with a lower-case name and an integer code. toString returns the
 * name, which the handlers use as a directory level in storage paths.
 */
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
    HYBRID("hybrid", 0), CONFIG("config", 1), PATCH("patch", 2), PLUGIN("plugin", 3);


    private String mName;
    private int mCode = 0;

    private HJKitResourceType(String name, int code) {
        this.mName = name;
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Maps a stored code back to a constant and falls back to HYBRID for any unknown code. For
     * example, 7 yields HYBRID. It sits alongside the String valueOf that Java generates for every
     * enum.
     */
    public static HJKitResourceType valueOf(int code) {
        switch (code) {
            case 0:
                return HYBRID;
            case 1:
                return CONFIG;
            case 2:
                return PATCH;
            case 3:
                return PLUGIN;
            default:
                return HYBRID;
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Enum constants are shared singletons, so this changes the name, and therefore toString and
     * the derived paths, for every user of that constant.
     */
    public void setName(String name) {
        this.mName = name;
    }


    /**
     * Returns fixed literals and ignores any name changed through setName.
     */
    public static String from(HJKitResourceType type) {
        switch (type) {
            case HYBRID:
                return "hybrid";
            case CONFIG:
                return "config";
            case PATCH:
                return "patch";
            case PLUGIN:
                return "plugin";
            default:
                return "hybrid";
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
