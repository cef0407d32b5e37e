package app.core;

import java.util.List;

public interface TaskStore {
    List<CourseStudyRecordVo> getTasks();
    boolean saveTask(CourseStudyRecordVo task);
    /**
     * It deletes by long taskId, the same key getTask uses.
     */
    boolean deleteTask(long taskId);
    CourseStudyRecordVo getTask(long taskId);
    boolean hasTasks();
    /** Removes the records of the course of that name; true when one was removed. */
    boolean removeCourseByName(String courseName);
    boolean containsCourse(long courseId);
    boolean isEmpty();
}
