package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/**
 * The app configuration that tells the app it is under maintenance, fetched from the zone host as the app fetches it
 * when the network comes back: MainApplication opens the maintenance page, which holds until the server ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "appmaintainingconfigtest")
public class AppMaintainingConfigTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void maintenancePageOpensAndClosesWhenTheServerEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);
        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "1");

        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(AppMaintainActivity.class.getName(), opened.getComponent().getClassName());
        AppMaintainActivity page = Robolectric.buildActivity(AppMaintainActivity.class, opened).create().start().get();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "0");
        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(page.isFinishing());
    }
}
