package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.ralnotor.account.pass.CookieModel;
import com.quavivik.restvolley.webapi.request.PostRequest;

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
 * The chat session as the app opens it: AccountLoginManager logs in with the saved tokens through AccountManager3,
 * HJActionSessionManager and the IM kit, and the chat server accepts the account service's token only.
 */
@RunWith(RobolectricTestRunner.class)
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
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", "student").addParams("paassword", "student123").syncExecute().data;
        accessToken = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private void startAccountModule() {
        // the web account service's side (PassAccountAdapter, shell's) is not under test: it keeps no session
        AccountFacade.getInstance().setDelegates(new AccountService() {
            public void init(Application app) { }
            public void initWithCallback(Application app, InitCallback callback) { }
            public void startSession(Context context, boolean isLogin, AccountSession session) { }
            public void clearSession(Context context) { }
            public String getSessionId() { return ""; }
            public void requestToken(String node, String token, ErrorResultCallback<String> callback) { }
            public void loginWithCredentials(String userName, String password, ErrorResultCallback<Boolean> callback) { }
            public void fetchCookie(String protocol, ErrorResultCallback<CookieModel> callback) { }
        }, null);
        AccountLoginManager manager = AccountLoginManager.getInstance();
        manager.injectDependencies(new DisplayInfoProvider() {
            public String getTitle(Context context) { return "1"; }
            public String getDescription(Context context) { return context.getPackageName(); }
            public int getIconResId(Context context) { return 1; }
            public String getButtonText(Context context) { return "1.0"; }
            public String getHint(Context context) { return "1.0"; }
        }, new ResultInfo() {
            public String getTitle() { return savedToken; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, new AccountListeners() {
            public void registerLoginListener(Application context, LoginListener loginListener) { }
            public void registerLogoutListener(Application context, LogoutListener logoutListener) { }
            public void registerSessionListener(Application context, SessionListener sessionListener) { }
            public void registerCallback(Application context, int callbackTag, DoneCallback callback) { }
        }, new TimedSource() {
            public long getTime() { return 60000; }
            public boolean isExpired() { return false; }
        });
        manager.init(app);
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
        assertEquals(10001, AccountManager2.getInstance().getRegisterId());
        assertTrue(AccountLoginManager.getInstance().isLoggedIn());
    }
}
