package com.ralnotor.module.group;

/**
 * Hears the open of a group's class activity: the result code, 0 when open.
 */
public abstract class ActivityOpenObserver {
    public abstract void onOpen(int result);
}
