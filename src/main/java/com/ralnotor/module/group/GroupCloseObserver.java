package com.ralnotor.module.group;

/**
 * Hears the close of a group: the result code, 0 when closed.
 */
public abstract class GroupCloseObserver {
    public abstract void onClose(int result);
}
