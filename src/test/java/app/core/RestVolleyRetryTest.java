package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request sent on the app's RestVolley engine (as the account APIs send theirs) with the connection settings
 * that its caller gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "restvolleyretrytest")
public class RestVolleyRetryTest {

    /** A host that answers each request after 1.5 s. */
    private HttpServer slow;
    private final AtomicInteger sent = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppConfig6.getInstance().init(RuntimeEnvironment.getApplication(), "1.0.0", "test");
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow", exchange -> {
            sent.incrementAndGet();
            try {
                Thread.sleep(1500);
                exchange.sendResponseHeaders(200, 2);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write("ok".getBytes());
                }
            } catch (Exception gone) {
                // the client gave up
            }
        });
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
    }

    @After
    public void tearDown() {
        slow.stop(0);
    }

    @Test
    public void aRequestAskedForNoRetriesIsSentOnce() throws Exception {
        HttpConnectOptions options = new HttpConnectOptions.Builder().setTimeouts(1000).setRetryCount(0).build();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        new RestVolleyImpl().execute(new PlainApiRequest("http://127.0.0.1:" + slow.getAddress().getPort(), "slow"),
                new RequestCallback() {
                    public void onRequestStart() { }
                    public void onRequestFinish() { }
                    public void onRequestSuccess(int httpCode, String response) { results.add("success"); }
                    public void onRequestFail(int httpCode, String response, Throwable error) { results.add("fail"); }
                }, null, options);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // timed out after the one second asked for, and not sent again
        assertEquals("fail", results.poll());
        assertEquals(1, sent.get());
    }
}
