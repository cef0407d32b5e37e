package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A lesson's image opens full screen, loaded under a progress dialog, a double tap zooms it, and back returns to the lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ocsplayerimageactivitytest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCSPlayerImageActivityTest {

    @Test
    public void lessonImageOpensZoomsAndGoesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "page1.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        OCSPlayerImageActivity.launch(lesson, image.getPath());
        Intent started = shadowOf(lesson).getNextStartedActivity();
        ActivityController<OCSPlayerImageActivity> controller = Robolectric.buildActivity(OCSPlayerImageActivity.class, started).create();
        OCSPlayerImageActivity activity = controller.get();

        // the file is decoded off the main thread, under the progress dialog until it shows
        ImageViewer viewer = (ImageViewer) activity.findViewById(R.id.imgViewer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int tick = 0; tick < 1000 && viewer.getDrawable() == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.start().postCreate(null).resume().visible();
        assertNotNull(viewer.getDrawable());
        assertEquals(200, viewer.getDrawable().getIntrinsicWidth());
        viewer.layout(0, 0, 400, 400);

        long now = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(2f, viewer.getZoom(), 0.01f);

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
    }
}
