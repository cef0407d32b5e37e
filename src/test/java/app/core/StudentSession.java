package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.quavivik.ralnotor.account.pass.CookieModel;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A user's session on the IM service, opened as the app opens it after the web login (AccountLoginManager with the
 * account service's token), and closed again; one a Robolectric sandbox at a time. Or the web login alone (signIn).
 */
public final class StudentSession {

    private final Application app;
    public final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    public StudentSession(Application app) {
        this.app = app;
    }

    /** The account service's access token for the account. */
    public String token(String account, String password) {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data;
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * The user signed in as the account part leaves the session, with no chat session opened: the user's ids and the
     * account service's token stored, a token login (type 2); the token is returned.
     */
    public String signIn(int userId, String account, String password, String name) {
        String token = token(account, password);
        AccountFacade.getInstance().setDelegates((AccountService) Proxy.newProxyInstance(StudentSession.class.getClassLoader(),
                new Class<?>[]{AccountService.class}, (proxy, method, args) -> method.getReturnType() == String.class ? "" : null), null);
        AccountManager2.getInstance().setApplication(app);
        AccountManager2.getInstance().saveAccount(userId, 0, 2, token, "", account, name);
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return token; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, null, null);
        return token;
    }

    public void logIn(final String accessToken) throws InterruptedException {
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
        AccountModuleForTests.startWith(app, () -> accessToken);
        AccountLoginManager.getInstance().loginAndReconnect(app, false, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        assertEquals("success", next());
    }

    public void logOut() throws InterruptedException {
        AccountLoginManager.getInstance().logout(app, new Action() {
            @Override
            public void run() {
                results.add("logged out");
            }
        });
        next();
    }

    /** The next result, the main looper run while it is awaited (10 s at most). */
    public Object next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /** A callback that puts the request's result, or "failed <code>", in the results. */
    public <T> ResultCallback<T> outcome() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data == null ? "done" : data);
            }

            @Override
            public void onFailure(Integer code, String message) {
                results.add("failed " + code);
            }
        };
    }
}
