package com.quavivik.account.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import appserver.AppServer;

/** Log in to the account service as AccountSDKAPI.authorize sends it, through RestVolley, at the host the code names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorizeServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private BaseAccountModel authorize(String account, String password) throws InterruptedException {
        BaseAccountModel[] answer = new BaseAccountModel[1];
        new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("login_type", 1000).addParams("paassword", password)
                .execute(BaseAccountModel.class, new ResponseCallback<BaseAccountModel>() {
                    @Override
                    public void onSuccess(int statusCode, BaseAccountModel data, Map<String, String> headers,
                                          boolean notModified, long networkTimeMs, String message) {
                        answer[0] = data;
                    }
                });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }

    @Test
    public void theSeededUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        assertEquals(BaseAccountModel.CODE_SUCCESS, authorize("student", "student123").getCode());

        BaseAccountModel refused = authorize("student", "wrong");
        assertEquals(-8193, refused.getCode());
        assertEquals("wrong account or password", refused.getMessage());
    }
}
