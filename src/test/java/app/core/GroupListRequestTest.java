package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ralnotor.comment.remote.model.GroupListResult;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/** The user's groups as GroupApi asks for them: through HttpHelper's request on the web host, parsed into GroupListResult. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupListRequestTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private void request(String path, String token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("access_token", token);
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", 0);
        params.put("limit", 20);
        HttpHelper.getAsync(HttpRequestType.Get, UrlConfig.getInstance().getWebUrlV6() + path, "", headers, params,
                GroupListResult.class, new ErrorResultCallback<GroupListResult>() {
                    @Override
                    public void onSuccess(GroupListResult data) {
                        results.add(data);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        results.add(code);
                    }
                });
    }

    private Object nextResult() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void memberGetsTheirGroupsAndAnUnknownPathFailsWithItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppServer server = AppServer.pointAppAt(app);
        server.records().find("users", "user_id", 10001).addProperty("access_token", "student-token");

        request("im/v1.1/group/me/group-list", "student-token");
        GroupListResult groups = (GroupListResult) nextResult();
        assertEquals(1, groups.getData().getItems().size());
        assertEquals(20001, groups.getData().getItems().get(0).getGroupId());
        assertEquals("English Speaking Group", groups.getData().getItems().get(0).getGroupName());

        request("im/v1.1/group/me/no-such-list", "student-token");
        assertEquals(404, nextResult());
    }
}
