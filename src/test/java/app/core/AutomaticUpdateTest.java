package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavivik.framework.automaticupdate.R;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import appserver.AppServer;

/** Automatic update: the version check against the upgrade server, the upgrade screen, and the download that ends in the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "automaticupdatetest")
public class AutomaticUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.pointAppAt(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** A version above the app's own (its manifest's versionCode). */
    private static final int NEWER = AppBuildConfig.VERSION_CODE + 1;

    private void publish(boolean force) {
        JsonObject version = new JsonObject();
        version.addProperty("app_name", "ralnotor");
        version.addProperty("ver", NEWER);
        version.addProperty("isForceUpgrade", force);
        version.addProperty("title", "Version 2.0");
        version.addProperty("description", "New lessons");
        version.addProperty("downloadUrl", "https://cdn.example/ralnotor.apk");
        server.records().add("appVersions", version);
    }

    /** The next screen of the update that the app starts, past the others that the app's start opens. */
    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getType() != null || UpgradeActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private Intent versionService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (VersionService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The check as the app runs it, and the upgrade screen it opens. */
    private UpgradeActivity checkAndOpen() throws InterruptedException {
        new UpgradeChecker(app, R.mipmap.ic_launcher, "Update").checkUpdate("ralnotor");
        Intent intent = awaitStartedActivity();
        assertNotNull(intent);
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    }

    @Test
    public void newerVersionIsOfferedAndPutOffUntilANewerOne() throws Exception {
        publish(false);
        UpgradeActivity activity = checkAndOpen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New lessons", ((android.widget.TextView) dialog.findViewById(R.id.description)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(NEWER, new CheckVersionPreference(app).getIgnoredVersion());

        // the kept answer names the version put off: it is not offered again
        UpgradeChecker checker = new UpgradeChecker(app, R.mipmap.ic_launcher, "Update");
        VersionInfo kept = new CheckVersionPreference(app).getVersionInfo();
        checker.new CheckUpdateTask().handleVersionInfo(kept);
        assertNull(awaitStartedActivity());
    }

    @Test
    public void takenUpgradeIsDownloadedByTheServiceAndInstalled() throws Exception {
        publish(false);
        UpgradeActivity activity = checkAndOpen();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent serviceIntent = versionService();
        assertNotNull(serviceIntent);
        assertTrue(activity.isFinishing());

        Robolectric.buildService(VersionService.class, serviceIntent).create().startCommand(0, 1);
        Intent install = awaitStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // the progress notification was shown, its bar at the download's progress, without the download's error toast
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertFalse(shown.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.upgrade_download_dialog_unknown_error_msg)));
    }

    @Test
    public void forcedUpgradeCantBePutOffAndDownloadsOnTheScreen() throws Exception {
        publish(true);
        UpgradeActivity activity = checkAndOpen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        assertNull(versionService());
        Intent install = awaitStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(activity.isFinishing());
    }
}
