package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JSEvent;
import com.quavivik.ralnotor.SignInFromStartForTests.StartSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.tencent.sonic.sdk.SonicEngine;

import app.core.AppConfig6;
import app.core.MessageCenter;
import appserver.AppServer;

/** The in-app browser on the system web view: a page opened through the SDK, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "webbrowsertest")
public class WebBrowserTest {
    private static final String URL = "https://www.classroom.example/faq";

    private Application app;

    private StartSignIn startSignIn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        startSignIn = new StartSignIn();
    }

    @After
    public void tearDown() {
        AppConfig6.getInstance().setUserId(0);
        HJWebBrowserSDK.getInstance().setIsEnableSonic(false);
        AppServer.stop();
    }

    /** The page, with the app's start done as a user finds it: its trial guest signed in and the page reloaded for it. */
    private HJWebViewActivity open() throws InterruptedException {
        HJWebBrowserSDK.getInstance().start(app, URL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HJWebViewActivity.class.getName(), intent.getComponent().getClassName());
        HJWebViewActivity activity = Robolectric.buildActivity(HJWebViewActivity.class, intent).setup().get();
        startSignIn.await();
        return activity;
    }

    private static String lastScript(HJWebView webView) {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsWithTheAppHeadersAndBridge() throws Exception {
        HJWebViewActivity activity = open();
        HJWebView webView = (HJWebView) activity.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("HJUserAgent"));
        assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("access_token"));
        assertTrue(shadow.getJavascriptInterface("HJApp") instanceof WebBrowserJSEvent);
        assertTrue(webView.getSettings().getUserAgentString().contains("/HJApp 1.0/" + app.getPackageName()));
    }

    @Test
    public void anotherSitesPageGetsNoToken() throws Exception {
        HJWebBrowserSDK.getInstance().start(app, "https://www.other-site.example/faq");
        HJWebViewActivity activity = Robolectric.buildActivity(HJWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        startSignIn.await();
        ShadowWebView shadow = shadowOf((HJWebView) activity.getWebView());
        assertEquals("https://www.other-site.example/faq", shadow.getLastLoadedUrl());
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("access_token"));
    }

    @Test
    public void offlinePageLoadsAtItsLocalAddress() {
        HJWebBrowserSDK.getInstance().start(app, "asset://web/faq.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        HJWebViewActivity activity = Robolectric.buildActivity(HJWebViewActivity.class, intent).setup().get();
        assertEquals("http://offline.app.example/faq.html", lastScript((HJWebView) activity.getWebView()));
    }

    @Test
    public void bridgeCallsAnswerThePage() throws Exception {
        HJWebViewActivity activity = open();
        HJWebView webView = (HJWebView) activity.getWebView();
        JSEvent bridge = (JSEvent) shadowOf(webView).getJavascriptInterface("HJApp");

        bridge.ui_toast("{\"message\":\"hello\"}", "onToast");
        assertTrue(lastScript(webView).contains("\"onToast\""));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        bridge.storage_set("{\"key\":\"lesson\",\"value\":\"42\"}", "onSet");
        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");
        String answer = lastScript(webView);
        assertTrue(answer, answer.contains("onGet") && answer.contains("\\\"value\\\":\\\"42\\\""));

        bridge.navigator_setTitle("{\"title\":\"FAQ\"}", "onTitle");
        ShadowLooper.idleMainLooper();
        assertEquals("FAQ", activity.getTitle().toString());

        // a call whose parameter is no JSON is refused with status -1
        bridge.ui_toast("not json", "onBad");
        assertTrue(lastScript(webView).contains("\\\"status\\\":-1"));

        bridge.navigator_closeWindow();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAddsAMessageToTheMessageCenterOnlyForALoggedInUser() throws Exception {
        HJWebViewActivity activity = open();
        AppConfig6.getInstance().setUserId(0); // a guest: no one signed in (the start's trial account counts as signed in)
        HJWebView webView = (HJWebView) activity.getWebView();
        JSEvent bridge = (JSEvent) shadowOf(webView).getJavascriptInterface("HJApp");
        String message = "{\"title\":\"Lesson at 9\",\"typeId\":1,\"expiredTime\":4102444800000}";

        ((BaseWebBrowserJSEvent) bridge).service_addMessage(message, "onAdded");
        assertTrue(lastScript(webView).contains("\\\"status\\\":-1"));

        AppConfig6.getInstance().setUserId(10001);
        AppConfig6.getInstance().setAccessToken("token-10001");
        ((BaseWebBrowserJSEvent) bridge).service_addMessage(message, "onAdded");
        assertTrue(lastScript(webView).contains("\\\"status\\\":0"));
        assertEquals("Lesson at 9", MessageCenter.getInstance(activity).queryMessages(10001).get(0).getTitle());
    }

    @Test
    public void jsWebViewScreenLoadsThePageWithTheBridgeItWasStartedWith() {
        WebBrowserJSEvent event = new WebBrowserJSEvent();
        JSWebViewActivity.start(app, URL, event);
        Intent intent = shadowOf(app).getNextStartedActivity();
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        HJWebView webView = (HJWebView) activity.getWebView();
        assertEquals(URL, lastScript(webView));
        assertSame(event, shadowOf(webView).getJavascriptInterface("HJApp"));
    }

    @Test
    public void x5ScreenLoadsThePageAndItsBridgeHidesTheLoadingPage() {
        X5HJWebBrowserSDK.getInstance().start(app, URL);
        Intent intent = shadowOf(app).getNextStartedActivity();
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        X5HJWebView webView = activity.getFragment().webView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        X5WebBrowserJSEvent bridge = (X5WebBrowserJSEvent) shadowOf(webView).getJavascriptInterface("HJApp");
        bridge.service_hideLoading("", "onHidden");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onHidden"));
    }

    @Test
    public void withTheWebCacheOnThePageLoadsThroughItsSession() throws Exception {
        HJWebBrowserSDK.getInstance().setIsEnableSonic(true);
        HJWebBrowserSDK.getInstance().init(app, new WebBrowserOptions.WebBrowserOptionsBuilder().build());
        HJWebView webView = (HJWebView) open().getWebView();
        assertTrue(SonicEngine.isGetInstanceAllowed());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // the page's end goes to its session as well
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    }
}
