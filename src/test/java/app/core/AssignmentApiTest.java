package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCallInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCountVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuAssignmentItemVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import appserver.AppServer;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** Homework through the zone service as the homework screens build it: Retrofit on "rating_base_url" with the token interceptor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssignmentApiTest {

    private AppServer server;
    private AssignmentApi api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        server.records().find("users", "user_id", 10001).addProperty("access_token", "student-token");
        // The application's ApiConfig puts the signed-in user's token on each request.
        ApiConfigHolder.setProvider(() -> chain -> chain.proceed(
                chain.request().newBuilder().header("access_token", "student-token").build()));
        api = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class,
                ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static <T> T await(Observable<T> observable, TestObserver<T> observer) throws InterruptedException {
        observable.subscribe(observer);
        for (int i = 0; i < 200 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void studentListsTheGroupHomeworkAndWhatTheyFinished() throws Exception {
        BaseItems<StuAssignmentItemVO> page = await(ResponseTransformsKt.transform(api.listMyTasks(1, 20001, 20, 0, 0)),
                new TestObserver<>());
        assertEquals(1, page.getItems().size());
        StuAssignmentItemVO task = page.getItems().get(0);
        assertEquals("Introduce yourself", task.getTaskTitle());
        assertEquals("English Speaking Group", task.getGroupName());
        assertEquals(0, task.getFinishCommentId());

        JsonObject finished = new JsonObject();
        finished.addProperty("objectId", 50002);
        finished.addProperty("createdUserId", 10001);
        long commentId = server.records().add("zoneComments", finished).get("id").getAsLong();
        task = await(ResponseTransformsKt.transform(api.listMyTasks(1, 20001, 20, 0, 0)), new TestObserver<>()).getItems().get(0);
        assertEquals(commentId, task.getFinishCommentId());
        assertEquals(1, task.getFinishCount());
    }

    @Test
    public void teacherUrgesAndTheCountGoesUp() throws Exception {
        assertTrue(await(ResponseTransformsKt.transform(api.callTaskPost(1, 50002, new HashMap<>())), new TestObserver<>()).isSuccess());
        AssignmentCallInfoVo info = await(ResponseTransformsKt.transform(api.getAssignmentCallInfo(1, 50002, 10002)), new TestObserver<>());
        assertEquals(1, info.getCallCount());
        AssignmentCountVO count = await(ResponseTransformsKt.transform(api.getTaskCount(1, 20001)), new TestObserver<>());
        assertEquals(1, count.getTaskCount());
    }

    @Test
    public void aRefusedCallEndsInTheServersCodeAndMessage() throws Exception {
        TestObserver<Object> observer = new TestObserver<>();
        ResponseTransformsKt.transform(api.callTaskPost(1, 1, new HashMap<>())).subscribe(observer);
        for (int i = 0; i < 200 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        observer.assertError(e -> e instanceof RemoteResultException && "no such homework".equals(e.getMessage()));
    }
}
