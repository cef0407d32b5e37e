package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/** The CDN check: the URLs of the remote configuration are probed and each result reported as a statistics event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CDNCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static String reported() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            if (item.msg.contains("2501:cdn_check")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void configuredUrlsAreProbedAndReported() throws Exception {
        AppServer.pointAppAt(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        // the remote configuration, as the start fetches it (the server's seed lists https://cdn.example/cdn_check.txt)
        DoraemonSDK.getInstance().loadConfigFromNet(app, new HJKitResource("cdn_check.json", HJKitResourceType.CONFIG),
                String.class, null);
        for (int i = 0; i < 500 && PreferenceHelper.getInstance(app).getString("config", null) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        CDNChecker.init(app);
        Robolectric.buildActivity(Activity.class).create();
        String report = null;
        for (int i = 0; i < 500 && report == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            report = reported();
        }
        assertTrue(report, report != null && report.contains("\"host\":\"cdn.example\"")
                && report.contains("\"sc_status\":200") && report.contains("\"verify_fresh\":true"));
    }
}
