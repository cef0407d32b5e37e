package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import com.quavivik.framework.app.BaseApplication;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.model.ConfigurationModel;
import com.quavivik.ralnotor.model.ConfigurationVO;
import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/** The app configuration that tells the app it is under maintenance, as AppConfigApi fetches it from the zone host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMaintainingConfigTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private String maintaining() throws InterruptedException {
        final BlockingQueue<ConfigurationModel> results = new LinkedBlockingQueue<>();
        AppConfigApi.getInstance().fetchConfiguration(new ResponseCallback<ConfigurationModel>() {
            @Override
            public void onSuccess(ConfigurationModel response) {
                results.add(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                results.add(new ConfigurationModel());
            }
        });
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            ConfigurationModel model = results.poll(50, TimeUnit.MILLISECONDS);
            if (model != null) {
                for (ConfigurationVO vo : model.getData()) {
                    if (vo.getConfigKey().equalsIgnoreCase("maintaining")) {
                        return vo.getConfigValue();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void maintainingFlagFollowsTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppServer server = AppServer.pointAppAt(app);
        assertEquals("0", maintaining());

        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "1");
        assertEquals("1", maintaining());
    }

    /** The maintenance page holds back until the server's configuration says maintenance is over. */
    @Test
    public void maintenancePageClosesWhenTheServerEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppServer server = AppServer.pointAppAt(app);
        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "1");
        // as MainApplication and AppInitializer start the browser
        BaseApplication.init(app);
        CCBrowserHammer.getInstance().inject(new BrowserApiImpl());
        AppMaintainActivity page = Robolectric.buildActivity(AppMaintainActivity.class).create().start().get();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        for (int i = 0; i < 20 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(page.isFinishing());

        server.records().find("appConfigs", "key", "maintaining").addProperty("value", "0");
        ServiceLocator.getInstance().getCourseRepository().fetchConfiguration();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(page.isFinishing());
    }
}
