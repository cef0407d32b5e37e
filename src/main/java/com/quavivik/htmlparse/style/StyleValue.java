package com.quavivik.htmlparse.style;

/**
 * A style length of a lesson text and its unit.
 */
public class StyleValue {

    public enum Unit {
        PX, PT, EM, PERCENTAGE
    }
}
