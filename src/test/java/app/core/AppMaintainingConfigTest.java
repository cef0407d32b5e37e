package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ralnotor.model.ConfigurationModel;
import com.quavivik.ralnotor.model.ConfigurationVO;

import org.junit.After;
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
}
