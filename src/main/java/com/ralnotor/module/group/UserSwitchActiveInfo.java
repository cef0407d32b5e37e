package com.ralnotor.module.group;

/**
 * A user switched the group they are active in. The native group module passes it to GroupCoreModuleObserver.
 */
public final class UserSwitchActiveInfo {
}
