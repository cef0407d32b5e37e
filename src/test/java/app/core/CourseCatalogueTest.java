package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import appserver.AppServer;

/** A course's detail, catalogue and lessons as the course screens load them: CourseApi with the response mappers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "coursecataloguetest")
public class CourseCatalogueTest {

    private AppServer server;
    private CourseApi api;

    @Before
    public void setUp() throws Exception {
        server = AppServer.pointAppAt(RuntimeEnvironment.getApplication());
        api = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void courseLoadsWithItsCatalogueAndTheLessonToStudyNext() throws Exception {
        CourseDetailVo course = new SingleResponseMapper<CourseDetailVo>().extractData(api.getCourseDetail(30001).blockingFirst());
        assertEquals("Everyday English", course.getCourseName());
        assertEquals(2, course.getLessonCount());
        assertEquals(0, course.getUserCourseStatus()); // a free course that the guest has not joined

        LessonUnitListVo units = new SingleResponseMapper<LessonUnitListVo>().extractData(api.getCourseStructs(30001, 1).blockingFirst());
        List<Long> ids = units.getUnitList().get(0).getLessonIdList();
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", 30001L);
        params.put("lessonIds", ids);
        List<LessonInfoVo> lessons = new ItemListResponseMapper<LessonInfoVo>().extractItems(api.queryLessonList(30001, params).blockingFirst());
        assertEquals("At the Shop", lessons.get(1).getLessonName());

        JsonObject finished = new JsonObject();
        finished.addProperty("courseId", 30001);
        finished.addProperty("lessonId", 30101);
        server.records().add("finishedLessons", finished);
        LessonSimpleVo next = new SingleResponseMapper<LessonSimpleVo>().extractData(api.getNextLesson(30001).blockingFirst());
        assertEquals(30102, next.getLessonId());
    }

    @Test
    public void aRefusedRequestReachesTheErrorConsumerWithItsCode() throws Exception {
        final int[] code = {0};
        ErrorConsumer consumer = new ErrorConsumer() {
            @Override
            public void onError(int errorCode, String message) {
                code[0] = errorCode;
            }
        };
        try {
            new SingleResponseMapper<CourseDetailVo>().extractData(api.getCourseDetail(39999).blockingFirst());
        } catch (RemoteResultException e) {
            consumer.handleThrowable(e);
        }
        assertEquals(-40402, code[0]);
        consumer.handleThrowable(new IllegalStateException());
        assertTrue(code[0] == -1);
    }
}
