package com.ralnotor.module.group;

/**
 * 一个群组，由 Native 侧实现
 */
public abstract class Group {
    public abstract GroupInfo getInfo();

    public abstract GroupSelfInfo getSelfInfo();

    public abstract GroupPower getPower();

    public abstract GroupRatingManager getRatingManager();

    public abstract Activity getActivity();

    /** the state of the group's live activity, 1 while live */
    public abstract int activityState();

    public abstract boolean isOpen();

    public abstract void open(GroupOpenObserver observer);

    public abstract void close(GroupCloseObserver observer);
}
