package com.ralnotor.module.group;

/**
 * A member's identity in a group changed. The native group module passes it to GroupCoreModuleObserver.
 */
public final class ModifyUserIdentityInfo {
}
