package app.core;

/**
 * The live module's group kernel request callbacks, handed to the group service at start (LiveInitTask).
 */
public final class GroupRequestCallbackImpl implements GroupLiveStatus {
}
