/*
 * Two string keys, one each for the myself-task and manage-task hot entries.
 */
package app.core;

public class AssignmentHotKeys {
    public static final String myselfTaskHotKey = "key_assignment_myself_task_hot";
    public static final String manageTaskHotKey = "key_assignment_manage_task_hot";
}
