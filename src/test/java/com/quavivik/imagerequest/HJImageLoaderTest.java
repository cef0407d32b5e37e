package com.quavivik.imagerequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quavivik.imagerequest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** An image file is loaded into its view through the app's image loader; a missing file leaves the view empty. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hjimageloadertest")
public class HJImageLoaderTest {

    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFileImageIsShownAndAMissingOneIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView shown = new ImageView(app);
        String uri = "file://" + file.getPath();
        HJImageLoader.displayImage(uri, shown);
        for (int i = 0; i < 300 && width(shown) != 8; i++) {
            idle(1);
        }
        assertEquals(8, width(shown));
        assertEquals(uri, shown.getTag(R.id.hj_imageloader_tag_uri));

        // a failed load shows the failure image and forgets the uri, so the next request loads again
        ImageView missing = new ImageView(app);
        HJImageLoader.displayImage("file://" + new File(app.getCacheDir(), "none.png").getPath(), missing);
        for (int i = 0; i < 300 && missing.getTag(R.id.hj_imageloader_tag_uri) != null; i++) {
            idle(1);
        }
        assertNull(missing.getTag(R.id.hj_imageloader_tag_uri));
        assertEquals(R.drawable.pic_default_dark_middle, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
