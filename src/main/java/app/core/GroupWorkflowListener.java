package app.core;

/**
 * Hears the workflow of a group's class: users added or removed, updates, changes and the close, each as a
 * workflow event of type 1 to 5 with its data as text.
 */
public interface GroupWorkflowListener {

    void onWorkflowEvent(long subjectId, int workType, String params);

    default void onAdd(long groupId, long userId, String extra) {
        onWorkflowEvent(groupId, 1, extra);
    }

    default void onRemove(long groupId, long userId, int action) {
        onWorkflowEvent(groupId, 2, String.valueOf(action));
    }

    default void onUpdate(long groupId, long userId, int mask) {
        onWorkflowEvent(groupId, 3, String.valueOf(mask));
    }

    default void onChange(long groupId, long userId, String detail) {
        onWorkflowEvent(groupId, 4, detail);
    }

    default void onClose(long groupId, long userId) {
        onWorkflowEvent(groupId, 5, null);
    }
}
