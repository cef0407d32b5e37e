package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.js.JSEvent;
import com.quavivik.ralnotor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;


/** A page's image preview call opens the zoom viewer at the tapped image; it pages, saves and closes. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void pagePreviewOpensTheViewerAtTheTappedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        HJWebBrowserSDK.getInstance().start(app, "https://www.classroom.example/album");
        HJWebViewActivity page = Robolectric.buildActivity(HJWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        JSEvent bridge = (JSEvent) shadowOf((HJWebView) page.getWebView()).getJavascriptInterface("HJApp");

        bridge.file_previewImage("{\"currentUrl\":\"file:///nowhere/b.png\",\"urls\":[\"file:///nowhere/a.png\","
                + "\"file:///nowhere/b.png\"]}", "onPreview");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), started.getComponent().getClassName());

        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, started).setup().get();
        TextView number = viewer.findViewById(R.id.number);
        assertEquals("2/2", number.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pager_fixed);
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());

        // an image the loader has not cached can't be saved
        viewer.findViewById(R.id.save_image_button).performClick();
        assertEquals(viewer.getString(R.string.image_selector_save_image_fail), ShadowToast.getTextOfLatestToast());

        // tapping the image closes the viewer
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
