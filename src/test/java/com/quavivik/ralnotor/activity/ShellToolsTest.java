package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.context.environment.IPSettingsActivity;
import com.quavivik.ralnotor.core.activity.PhotoViewActivity;
import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;
import com.quavivik.ralnotor.module.settings.ui.DiagnoseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.ConfigManager;
import app.core.ImagePicker;
import app.core.PageNavigator;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import appserver.AppServer;

/** The shell's other screens as the app opens them: maintenance, photo view, IP settings, debug tools and look-back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "shelltoolstest")
public class ShellToolsTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private <A extends Activity> A open(Class<A> expected) throws InterruptedException {
        Intent next = null;
        for (int tick = 0; tick < 100 && next == null; tick++) {
            Thread.sleep(tick == 0 ? 0 : 20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
            // the last test's chat connection, kicked out by this test's sign-in, leaves the live page
            if (next != null && !expected.getName().equals(next.getComponent().getClassName())) next = null;
        }
        assertNotNull("nothing started, expected " + expected.getName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void theServerSayingMaintenanceOpensTheMaintenancePage() throws Exception {
        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "1");
        // as the app refreshes its configuration when the network comes back
        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        open(AppMaintainActivity.class);
    }

    @Test
    public void aPreviewShowsTheTappedPhotoOfTheirRow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"));
        ServiceRegistry.getInstance().get(ImagePicker.class).previewImages(host, "b.png", photos);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        // past a screen that an earlier test's app, still running in this sandbox, started meanwhile
        while (!new ComponentName(host, PhotoViewActivity.class).equals(started.getComponent())) {
            started = shadowOf(host).getNextStartedActivity();
        }
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, started).setup().get();
        TextView count = view.findViewById(R.id.pageCount);
        assertEquals("2/3", count.getText().toString());
        ((ViewPager) view.findViewById(R.id.imgViewpager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void ipSettingsListTheConfigurationThatPointsAtTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openIpSettings(host);
        IPSettingsActivity settings = Robolectric.buildActivity(IPSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView items = settings.findViewById(R.id.items_list);
        assertEquals(ConfigManager.configList.size() + 1, items.getAdapter().getCount());
    }

    @Test
    public void theDebugToolsCopyTheLogAndRunTheDiagnosis() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ListView tools = (ListView) ((android.view.ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0);
        try (FileOutputStream log = new FileOutputStream(new File(app.getDir("log", Context.MODE_PRIVATE), "today.log"))) {
            log.write("started\n".getBytes());
        }
        tools.performItemClick(null, 1, 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ralnotor-log/today.log").isFile());

        // the app's own environment setting names this machine as the domain to diagnose
        ConfigManager config = ConfigManager.getInstance();
        app.getSharedPreferences("environment_config_" + config.getEnvCode() + "_" + config.getSubEnvCode(),
                Context.MODE_PRIVATE).edit().putString("net_diagnose_domain", "127.0.0.1").commit();
        config.init(app);
        tools.performItemClick(null, 0, 0);
        DiagnoseActivity diagnose = Robolectric.buildActivity(DiagnoseActivity.class,
                shadowOf(debug).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.setting_diagnose),
                ((TextView) diagnose.findViewById(R.id.actionbar_title)).getText().toString());
        TextView start = diagnose.findViewById(R.id.diagnoseTextView);
        // the page's two buttons say what they do
        assertEquals("Check the network", start.getText().toString());
        assertEquals("Copy the result", ((TextView) diagnose.findViewById(R.id.copyTextView)).getText().toString());
        start.performClick();
        assertFalse(start.isEnabled());
        for (int tick = 0; tick < 300 && !start.isEnabled(); tick++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String log = ((TextView) diagnose.findViewById(R.id.resultTextView)).getText().toString();
        assertTrue(log, start.isEnabled() && log.contains("Domain: 127.0.0.1") && log.contains("DNS: 127.0.0.1"));
        diagnose.findViewById(R.id.copyTextView).performClick();
        assertEquals(log, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
    }

    @Test
    public void theLookBackScreenClosesWithBack() {
        CourseLookbackActivity lookBack = Robolectric.buildActivity(CourseLookbackActivity.class).setup().get();
        lookBack.findViewById(R.id.image_back).performClick();
        assertTrue(lookBack.isFinishing());
    }
}
