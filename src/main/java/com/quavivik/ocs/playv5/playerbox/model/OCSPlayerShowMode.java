package com.quavivik.ocs.playv5.playerbox.model;

/**
 * How the player box shows its views: the lesson with the small view over it, or the two side by side.
 */
public enum OCSPlayerShowMode {
    MODE_DEFAULT,
    MODE_ONE_COMPARE_ONE
}
