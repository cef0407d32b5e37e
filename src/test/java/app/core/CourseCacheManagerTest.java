package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The courses studied, kept for the user: a course studied again replaces its record. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "coursecachemanagertest")
public class CourseCacheManagerTest {

    @Test
    public void aCourseStudiedAgainReplacesItsRecord() {
        CourseCacheManager cache = CourseCacheManager.getInstance();
        assertTrue(cache.isCacheEmpty());

        cache.saveCourse(record(30001, "Everyday English", 30101));
        cache.saveCourse(record(30001, "Everyday English", 30102));

        assertFalse(cache.isCacheEmpty());
        assertTrue(cache.hasCourse(30001));
        assertEquals(1, cache.getAllCourses().size());
        assertEquals(30102, cache.getCourse(30001).getLessonId());
    }

    private static CourseStudyRecordVo record(long courseId, String courseName, int lessonId) {
        CourseStudyRecordVo record = new CourseStudyRecordVo();
        record.setCourseId(courseId);
        record.setCourseName(courseName);
        record.setLessonId(lessonId);
        return record;
    }
}
