package com.quavivik.ralnotor.emoticon.core.utils.notify;

/**
 * A change of the emoticon data: a group's content changed, or groups were added.
 */
public enum NotifyAction {
    GROUP_UPDATE, GROUP_ADD
}
