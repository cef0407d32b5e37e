/*
 * Plain value object describing study of one lesson within a course: IDs and names of both, an
 * integer course type, the lesson length and the time studied. Unlike the records beside it, it
 * has no serialized-name annotations, so if Gson maps it the JSON keys are the field names
 * themselves. Setters store values unchanged and nothing is derived.
 */
package app.core;

public class CourseStudyRecordVo {
    /**
     * 课程ID
     */
    private long courseId;
    /**
     * 课程名
     */
    private String courseName;
    /**
     * 课节ID
     */
    private long lessonId;
    /**
     * 课节名
     */
    private String lessonName;
    /**
     * 课程类型
     */
    private int courseType;

    /**
     * Lesson length, stored beside studyTime with no check that one does not exceed the other.
     */
    private long lessonDuration;
    /**
     * 学习时间
     */
    private long studyTime;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public long getLessonDuration() {
        return lessonDuration;
    }

    public void setLessonDuration(long lessonDuration) {
        this.lessonDuration = lessonDuration;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    @Override
    public String toString() {
        // Wraps the two names in single quotes so empty names stay visible and null prints as
        // null; numbers print bare.
        return "CourseStudyRecordVo{" +
                "courseId=" + courseId +
                ", courseName='" + courseName + '\'' +
                ", lessonId=" + lessonId +
                ", lessonName='" + lessonName + '\'' +
                ", courseType=" + courseType +
                ", lessonDuration=" + lessonDuration +
                ", studyTime=" + studyTime +
                '}';
    }
}
