package com.quavivik.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.util.media.JSMediaPlayHelper;
import com.quavivik.ralnotor.SignInFromStartForTests.StartSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.SharePanelDialog;
import appserver.AppServer;

/** A page's calls to the app (com.quavivik.js processors), each answered through the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jsbridgetest")
public class JSBridgeTest {

    private HJWebView webView;
    private Application app;

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void eachCallOfThePageIsAnswered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartSignIn startSignIn = new StartSignIn();
        AppServer server = AppServer.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HJWebBrowserSDK.getInstance().start(app, "https://www.classroom.example/faq");
        HJWebViewActivity activity = Robolectric.buildActivity(HJWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        startSignIn.await(); // the start's guest sign-in reloads the page: its calls come after it
        webView = (HJWebView) activity.getWebView();
        JSEvent page = (JSEvent) shadowOf(webView).getJavascriptInterface("HJApp");

        page.device_info("{}", "onInfo");
        assertTrue(answered("onInfo", 0).contains("device_id"));
        page.network_reachability("{}", "onNet");
        answered("onNet", 0);
        page.network_request("{\"url\":\"" + server.url("https://widget.api.example/v1/widgets/quiz") + "\"}", "onGet");
        assertTrue(answered("onGet", 0).contains("index.html"));
        page.network_request("{\"url\":\"" + server.url("https://widget.api.example/v1/none") + "\"}", "onMissing");
        assertTrue(answered("onMissing", -1).contains("\\\"code\\\":404"));
        page.storage_remove("{\"key\":\"lesson\"}", "onRemoved");
        answered("onRemoved", 0);

        // dialogs answer when their button is pressed
        page.ui_alert("{\"title\":\"Lesson\",\"message\":\"Starts at 9\"}", "onAlert");
        pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answered("onAlert", 0);

        // pages and pictures open in their screens
        page.navigator_setAction("{\"title\":\"Share\"}", "onAction");
        answered("onAction", 0);
        page.navigator_openURL("{\"url\":\"https://www.classroom.example/b\"}", "onOpen");
        answered("onOpen", 0);
        assertEquals(HJWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.file_previewImage("{\"urls\":[\"https://cdn.example/a.png\"]}", "onPreview");
        answered("onPreview", 0);
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        page.file_chooseImage("{\"count\":1}", "onChoose");
        answered("onChoose", 0);

        // the microphone and player: a recording gets a local id that the page plays back
        page.file_startRecord("{}", "onRecord");
        answered("onRecord", 0);
        page.device_startWatchMicVolume("{\"frequency\":200}", "onWatch");
        answered("onWatch", 0);
        page.device_stopWatchMicVolume("{}", "onUnwatch");
        answered("onUnwatch", 0);
        page.file_stopRecord("{}", "onStopRecord");
        String recorded = answered("onStopRecord", 0);
        String localId = recorded.substring(recorded.indexOf("hjlocalresource:"), recorded.indexOf("\\\"}}"))
                .replace("\\\\\\/", "/");
        // the recorder of a device writes the sound to the recording's file
        java.io.File sound = new java.io.File(HJUploadResourceMap.getPath(localId));
        sound.getParentFile().mkdirs();
        java.nio.file.Files.write(sound.toPath(), new byte[] {1, 2, 3});
        page.file_uploadAudio("{\"localId\":\"" + localId + "\"}", "onUpload");
        assertTrue(answered("onUpload", 0).contains("files.example"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HJUploadResourceMap.getPath(localId)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.file_startPlay("{\"localid\":\"" + localId + "\"}", "onPlay");
        answered("onPlay", 0);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        page.file_pausePlay("{}", "onPause");
        answered("onPause", 0);
        // played again once paused, it goes on from where it was paused
        page.file_startPlay("{\"localid\":\"" + localId + "\"}", "onResume");
        answered("onResume", 0);
        assertEquals(400, JSMediaPlayHelper.instance(app).getCurrentPosition());
        page.file_stopPlay("{}", "onStop");
        answered("onStop", 0);
        page.file_download("{\"url\":\"" + server.url("https://cdn.example/a.zip") + "\"}", "onDownload");
        answered("onDownload", 0);

        page.device_volume("{}", "onVolume");
        assertTrue(answered("onVolume", 0).contains("volume"));
        page.device_startShake("{}", "onShake");
        answered("onShake", 0);
        page.device_stopShake("{}", "onShakeStop");
        answered("onShakeStop", 0);

        // the browser's services: the app's environment, the action bar and the share panel
        BaseWebBrowserJSEvent services = (BaseWebBrowserJSEvent) page;
        services.service_environment("{}", "onEnv");
        assertTrue(answered("onEnv", 0).contains("hj_user_agent"));
        services.navigator_hideActionBar("{}", "onHideBar");
        answered("onHideBar", 0);
        services.service_setShareInfo("{\"title\":\"Lesson\"}", "onShareInfo");
        answered("onShareInfo", 0);
        services.service_share("{\"title\":\"Lesson\",\"link\":\"https://www.classroom.example/b\"}", "onShare");
        pump();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePanelDialog);

        // an upload that the user refuses storage for is answered as refused
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).clearNextStartedActivities();
        page.network_upload("{}", "onUploadRefused");
        com.quavivik.permissiondispatcher.ShadowPermissionActivity ask = Robolectric.buildActivity(
                com.quavivik.permissiondispatcher.ShadowPermissionActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        answered("onUploadRefused", -1);
    }

    private void pump() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the page's callback and checks its status; returns the script that the app ran on the page. */
    private String answered(String callback, int status) throws InterruptedException {
        String script = "";
        for (int i = 0; i < 300 && !script.contains("\"" + callback + "\""); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            script = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        assertTrue(callback + ": " + script, script.contains("\"" + callback + "\"")
                && script.contains("\\\"status\\\":" + status));
        return script;
    }
}
