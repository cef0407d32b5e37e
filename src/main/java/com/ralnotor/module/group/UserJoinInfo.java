package com.ralnotor.module.group;

/**
 * A user joined a group. The native group module passes it to GroupCoreModuleObserver.
 */
public final class UserJoinInfo {
}
