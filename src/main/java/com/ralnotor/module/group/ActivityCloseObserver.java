package com.ralnotor.module.group;

/**
 * Hears the close of a group's class activity: the result code, 0 when closed.
 */
public abstract class ActivityCloseObserver {
    public abstract void onClose(int result);
}
