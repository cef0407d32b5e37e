package com.quavivik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import appserver.AppServer;

/** A widget opened in its view from the widget service's manifest, and a module call of its page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "widgetviewtest")
public class WidgetViewTest {
    private final String[] mOpened = new String[1];

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private WidgetView openWidget(String key) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppServer.pointAppAt(activity);
        WidgetView widgetView = new WidgetView(activity);
        WidgetComponent component = new WidgetComponent(widgetView);
        component.addWidgetModule(new MainWidgetModule(widgetView, new MainWidgetModule.OnMainWidgetAdapter() {
            @Override
            public String getWidgetEnvironment(WidgetView view) {
                return "{\"widgetKey\":\"quiz\",\"sceneType\":2}";
            }

            @Override
            public void getUser(WidgetView view, BaseModule.OnWidgetCallback<String> callback) {
                callback.onResult("{\"userId\":10001}");
            }
        }));
        widgetView.setWidgetOpenListener(new WidgetWebView.OnWidgetOpenListener() {
            @Override
            public void onWidgetOpenStarted(String widgetKey) {
            }

            @Override
            public void onWidgetOpenSuccess(WidgetManifest manifest) {
                mOpened[0] = manifest.getEntryPage();
            }

            @Override
            public void onWidgetOpenFailed(int statusCode, WidgetResponse response, Map<String, String> header, boolean isSuccess, long costTime, String message) {
                mOpened[0] = "failed";
            }
        });
        widgetView.open(activity, key);
        for (int i = 0; i < 500 && mOpened[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return widgetView;
    }

    @Test
    public void widgetOpensItsEntryPageAndAnswersItsModules() throws Exception {
        WidgetView widgetView = openWidget("quiz");
        WebView webView = widgetView.findViewById(R.id.widgetWebView);
        assertEquals("https://widget.classroom.example/quiz/index.html", mOpened[0]);
        assertEquals(mOpened[0], shadowOf(webView).getLastLoadedUrl());
        assertEquals(Color.WHITE, shadowOf(webView).getBackgroundColor());

        WidgetJSInterface bridge = (WidgetJSInterface) shadowOf(webView).getJavascriptInterface(WidgetJSInterface.NAME);
        bridge.invoke("widget", "getUser", "{}", "cb7", "widget.answer");
        ShadowLooper.idleMainLooper();
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:HJApp.invokeFromNative(\"widget.answer\"") && script.contains("cb7")
                && script.contains("userId"));
    }

    @Test
    public void aTransparentWidgetStartsOnATransparentPage() throws Exception {
        JsonObject board = new JsonObject();
        board.addProperty("key", "board");
        board.addProperty("entryPage", "https://widget.classroom.example/board/index.html");
        JsonArray styles = new JsonArray();
        styles.add("TRANSPARENT");
        board.add("containerStyles", styles);
        AppServer.start().records().add("widgets", board);
        WebView webView = openWidget("board").findViewById(R.id.widgetWebView);
        assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
        // its markup is loaded as the page's content, not as an address
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(page != null && page.data.contains("background: transparent") && "text/html".equals(page.mimeType));
    }

    @Test
    public void anUnknownWidgetShowsTheRefreshView() throws Exception {
        WidgetView widgetView = openWidget("none");
        assertEquals("failed", mOpened[0]);
        assertEquals(View.VISIBLE, widgetView.findViewById(R.id.refreshWidgetView).getVisibility());
    }
}
