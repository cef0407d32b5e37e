package com.ralnotor.module.group;

/**
 * A group's live activity, implemented on the native side.
 */
public abstract class Activity {
    public abstract ActivityInfo getInfo();

    public abstract void open(ActivityOpenObserver observer);

    public abstract void close(ActivityCloseObserver observer);
}
