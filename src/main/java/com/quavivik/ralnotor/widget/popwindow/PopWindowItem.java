package com.quavivik.ralnotor.widget.popwindow;

/**
 * An entry of a {@link ListPopWindow}; the adapter in use decides which kind of item it shows.
 */
public abstract class PopWindowItem {
}
