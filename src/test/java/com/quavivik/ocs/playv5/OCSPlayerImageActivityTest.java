package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.ocs.player.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A lesson's local image opens full screen, decoded under a progress dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCSPlayerImageActivityTest {

    @Test
    public void aLocalImageIsDecodedUnderTheProgressDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        File image = new File(app.getFilesDir(), "page2.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        OCSPlayerImageActivity.start(lesson, image.getPath());
        ActivityController<OCSPlayerImageActivity> controller =
                Robolectric.buildActivity(OCSPlayerImageActivity.class, shadowOf(lesson).getNextStartedActivity()).create();

        ImageView viewer = (ImageView) controller.get().findViewById(R.id.imgViewer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int tick = 0; tick < 1000 && viewer.getDrawable() == null; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(120, viewer.getDrawable().getIntrinsicWidth());
    }
}
