package com.quavivik.js.model;

/**
 * Kinds of the web screen's debug log lines.
 */
public enum HJLogType {
    DEBUG,
    ERROR
}
