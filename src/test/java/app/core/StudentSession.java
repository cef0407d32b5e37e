package app.core;

import android.app.Application;

import com.google.gson.JsonParser;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The account service's token for an account, and the results of the requests that a test makes itself. */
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
