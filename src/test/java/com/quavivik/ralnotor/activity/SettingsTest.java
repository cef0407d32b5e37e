package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import app.core.AccountLoginManager;
import app.core.AppBuildConfig;
import app.core.PreferenceStore;
import appserver.AppServer;

/** The settings screens as the "me" tab's setting entry opens them, against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "settingstest")
public class SettingsTest {

    private Application app;
    private MySettingActivity settings;
    private Intent lastStarted;

    @Before
    public void openSettings() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        settings = Robolectric.buildActivity(MySettingActivity.class, new Intent(app, MySettingActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Taps the entry and opens the screen that it starts, as Android would. */
    private <A extends Activity> A open(Activity from, int entry, Class<A> expected) {
        // tapped only where it is shown: a view with no size can't be seen or tapped
        assertTrue(from.findViewById(entry).getWidth() > 0 && from.findViewById(entry).getHeight() > 0);
        from.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
        lastStarted = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), lastStarted.getComponent().getClassName());
        return Robolectric.buildActivity(expected, lastStarted).setup().get();
    }

    @Test
    public void theNoticeSettingsKeepTheirSwitches() {
        SettingActivity notices = open(settings, R.id.item_notice_setting, SettingActivity.class);
        int userId = AccountLoginManager.getInstance().getUserId();
        boolean sound = PreferenceStore.getInstance().isSettingSound();
        boolean wifiOnly = PreferenceStore.getInstance().isDownloadWifiOnly(userId);

        notices.findViewById(R.id.iv_setting_sound).performClick();
        notices.findViewById(R.id.image_setting_download_wifi).performClick();

        assertEquals(!sound, PreferenceStore.getInstance().isSettingSound());
        assertEquals(!sound, notices.findViewById(R.id.iv_setting_sound).isSelected());
        assertEquals(!wifiOnly, PreferenceStore.getInstance().isDownloadWifiOnly(userId));
        // a second tap turns the switch back
        notices.findViewById(R.id.iv_setting_sound).performClick();
        assertEquals(sound, PreferenceStore.getInstance().isSettingSound());
    }

    @Test
    public void theDownloadPlaceChosenIsKeptAndShown() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's storage: 4 GB, half of it free
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        SettingActivity notices = open(settings, R.id.item_notice_setting, SettingActivity.class);
        DownLoadPathActivity places = open(notices, R.id.setting_rl_location_choice, DownLoadPathActivity.class);
        ListView list = places.findViewById(R.id.setting_listView_location);
        assertTrue(list.getAdapter().getCount() > 0);

        list.performItemClick(null, 0, 0);

        assertTrue(places.isFinishing());
        assertEquals(DownLoadPathActivity.RESULT_LOCATION_CHANGED, shadowOf(places).getResultCode());
        assertEquals(0, PreferenceStore.getInstance().getLocationSet(AccountLoginManager.getInstance().getUserId()));
        shadowOf(notices).receiveResult(lastStarted, DownLoadPathActivity.RESULT_LOCATION_CHANGED, null);
        assertEquals(app.getString(R.string.setting_location_1),
                ((TextView) notices.findViewById(R.id.text_location)).getText().toString());
    }

    @Test
    public void theDownloadRoadChosenIsKeptAndShown() {
        SettingActivity notices = open(settings, R.id.item_notice_setting, SettingActivity.class);
        DownLoadRoadActivity roads = open(notices, R.id.setting_rl_road_choice, DownLoadRoadActivity.class);

        roads.findViewById(R.id.setting_rl_road_2).performClick();

        assertTrue(roads.isFinishing());
        assertEquals(1, PreferenceStore.getInstance().getRoadSet());
        shadowOf(notices).receiveResult(lastStarted, shadowOf(roads).getResultCode(), null);
        assertEquals(app.getString(R.string.setting_road_2), ((TextView) notices.findViewById(R.id.text_road)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUserProtocol() {
        AboutActivity about = open(settings, R.id.item_about, AboutActivity.class);
        assertEquals(app.getString(R.string.about_version, AppBuildConfig.VERSION_NAME),
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        open(about, R.id.tv_about_user_protocol, UserProtocolActivity.class);
    }

    @Test
    public void aGuestSeesNoAccountEntries() {
        assertFalse(AccountLoginManager.getInstance().isLoggedIn());
        assertFalse(settings.findViewById(R.id.btn_logout).isShown());
        assertFalse(settings.findViewById(R.id.user_setting_part).isShown());
    }
}
