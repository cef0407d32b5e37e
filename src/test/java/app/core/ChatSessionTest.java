package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.hjaction.client.HJActionSessionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The chat session as the app opens it: AccountLoginManager logs in with the saved tokens through AccountApiImpl,
 * HJActionSessionManager and the IM kit, and the chat server accepts the account service's token only.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the session's token rules, a refused token included; the sign-in from the start is SignInFromStartTest's
@Config(application = Application.class)
public class ChatSessionTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private Application app;
    private String accessToken;
    private String savedToken;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        accessToken = new StudentSession(app).token("student", "student123");
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private void startAccountModule() {
        AccountModuleForTests.start(app, () -> savedToken);
    }

    private void logIn(String token) {
        savedToken = token;
        AccountLoginManager.getInstance().loginAndReconnect(app, false, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                results.add(errCode);
            }
        });
    }

    private Object nextResult() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void savedTokenOpensTheSessionAndATokenTheAccountServiceNeverGaveIsRefused() throws Exception {
        startAccountModule();

        logIn("not-a-token");
        assertEquals(7, nextResult());
        assertEquals(HJActionSessionStatus.SESSION_UNOPEND, HJActionSessionManager.getInstance().getSessionStatus());

        logIn(accessToken);
        assertEquals("success", nextResult());
        assertEquals(HJActionSessionStatus.SESSION_OPENED, HJActionSessionManager.getInstance().getSessionStatus());
        assertEquals(10001, CcAccountStore.getInstance().getRegisterId());
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());
    }
}
