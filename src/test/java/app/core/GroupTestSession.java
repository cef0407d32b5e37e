package app.core;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.quavivik.icek.NativeEnumType;
import com.quavivik.ralnotor.account.pass.CookieModel;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The group tests' session: the student signed in with the account service and logged in to the chat server as the app's start does. */
public final class GroupTestSession {

    private GroupTestSession() {
    }

    /** The account module as the app's start injects it, with no one signed in. */
    public static void startAnonymous() {
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return null; }
            public String getDisplayText() { return null; }
            public int getResultCode() { return NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value(); }
        }, null, null);
    }

    /** Signs the student in (the server must be up) and logs in; true once the login succeeded. */
    public static boolean logIn(Application app) throws Exception {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", "student").addParams("paassword", "student123").syncExecute().data;
        final String accessToken = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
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
            public String getTitle() { return accessToken; }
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
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        manager.loginAndReconnect(app, false, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        return "success".equals(next(results));
    }

    /** Logs out again, so the next test's session starts as a new one. */
    public static void logOut(Application app) throws InterruptedException {
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        AccountLoginManager.getInstance().logout(app, new Action() {
            @Override
            public void run() {
                results.add("logged out");
            }
        });
        next(results);
    }

    /** The queue's next element, the main looper run while it is awaited; null after 10 s. */
    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            T result = queue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
