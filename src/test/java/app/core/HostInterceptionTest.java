package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.hostintercepter.policy.ReplacePolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/** Host interception: the backup domains of the remote configuration rewrite the hosts of the app's URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hostinterceptiontest")
public class HostInterceptionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void backupDomainsFromTheConfigurationRewriteHosts() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        JsonObject domains = new JsonObject();
        domains.addProperty("api.example", "backup-api.example");
        JsonObject entry = new JsonObject();
        entry.addProperty("key", "backup_domains");
        entry.add("value", domains);
        server.records().add("configs", entry);

        // the first start registers the configuration and fetches it; the next start reads what was kept
        BackupDomainConfig.getInstance().loadConfig(app, DoraemonSDK.getInstance());
        for (int i = 0; i < 500 && BackupDomainConfig.getInstance().getBackupDomains() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            if (PreferenceHelper.getInstance(app).getString("config", null) != null) {
                BackupDomainConfig.getInstance().loadConfig(app, DoraemonSDK.getInstance());
            }
        }
        assertNotNull(BackupDomainConfig.getInstance().getBackupDomains());

        ReplacePolicy policy = ReplacePolicyFactory.create(BackupDomainConfig.getInstance().getPolicy());
        assertEquals("https://backup-api.example/v1/courses", policy.replace("https://api.example/v1/courses"));
        assertEquals("https://cdn.example/a.txt", policy.replace("https://cdn.example/a.txt"));
    }
}
