package app.core;

/**
 * The group kernel's request callbacks, handed to the group service when the kernel is set up.
 */
public interface GroupLiveStatus {
}
