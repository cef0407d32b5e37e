package com.ralnotor.module.group;

/**
 * An invitation into a group received by this user. The native group module passes it to GroupCoreModuleObserver.
 */
public final class InviteInfo {
}
