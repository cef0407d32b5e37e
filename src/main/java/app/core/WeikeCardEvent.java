/*
 * A mutable pair of course and lesson ids, which WeikeEventBus.postCardEvent wraps into a message.
 * Neither field is final, so the setters change the event for every holder of the reference.
 */
package app.core;

public class WeikeCardEvent {
    private long courseId;
    private long lessonId;

    public WeikeCardEvent(long courseId, long lessonId) {
        this.courseId = courseId;
        this.lessonId = lessonId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }
}
