package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The courses studied, kept for the user: a course studied again replaces its record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseCacheManagerTest {

    @Test
    public void aCourseStudiedAgainReplacesItsRecord() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app, app.getPackageName());
        AccountManager2.getInstance().setApplication(app);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return "token"; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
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
