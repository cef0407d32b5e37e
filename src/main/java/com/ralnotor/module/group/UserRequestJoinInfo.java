package com.ralnotor.module.group;

/**
 * A user asked to join a group. The native group module passes it to GroupCoreModuleObserver.
 */
public final class UserRequestJoinInfo {
}
