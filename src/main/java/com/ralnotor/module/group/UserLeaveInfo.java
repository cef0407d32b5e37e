package com.ralnotor.module.group;

/**
 * A user left a group. The native group module passes it to GroupCoreModuleObserver.
 */
public final class UserLeaveInfo {
}
