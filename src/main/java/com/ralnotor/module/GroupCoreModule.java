package com.ralnotor.module;

import com.ralnotor.module.group.Group;

import java.util.HashSet;

/**
 * 群组核心模块，由 Native 侧实现；observers get a handle from addObserver to remove them by.
 */
public abstract class GroupCoreModule {
    public abstract HashSet<Group> getOpenedGroups();

    public abstract int addObserver(GroupCoreModuleObserver observer);

    public abstract void removeAllObservers();

    public abstract void removeObserver(int handle);

    public abstract Group getGroupById(int groupId);

    public abstract Group getJoinedLiveGroup();
}
