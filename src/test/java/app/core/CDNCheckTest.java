package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/** The CDN check: the URLs of the remote configuration are probed and each result reported as a statistics event. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cdnchecktest")
public class CDNCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static String reported(String host) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            if (item.msg.contains("2501:cdn_check") && item.msg.contains("\"host\":\"" + host + "\"")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void configuredUrlsAreProbedAndReported() throws Exception {
        // a host that answers 404 without the timestamp header comes first; the next host is still probed
        JsonArray urls = AppServer.pointAppAt(app).records().find("configs", "key", "cdn_check")
                .getAsJsonObject("value").getAsJsonArray("urls");
        urls.add("https://cdn.example/cdn_check.txt");
        urls.set(0, new JsonPrimitive("https://gone.cdn.example/cdn_check.txt"));
        // the remote configuration, as the start fetches it (the server's seed lists https://cdn.example/cdn_check.txt)
        DoraemonSDK.getInstance().loadConfigFromNet(app, new HJKitResource("cdn_check.json", HJKitResourceType.CONFIG),
                String.class, null);
        for (int i = 0; i < 500 && PreferenceHelper.getInstance(app).getString("config", null) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        Robolectric.buildActivity(Activity.class).create();
        String report = null;
        for (int i = 0; i < 500 && report == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            report = reported("cdn.example");
        }
        assertTrue(report, report != null && report.contains("\"sc_status\":200") && report.contains("\"verify_fresh\":true"));
        String missing = reported("gone.cdn.example");
        assertTrue(missing, missing.contains("\"sc_status\":404") && missing.contains("\"verify_fresh\":false"));
    }
}
