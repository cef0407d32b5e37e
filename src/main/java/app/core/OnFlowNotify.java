package app.core;

/**
 * The class flow's notifications for one group: set to the group the flow runs for, then registered to hear
 * the group's notifies while it runs.
 */
public interface OnFlowNotify {

    void initGroupId(long groupId);

    void registerListener();

    void unregisterListener();
}
