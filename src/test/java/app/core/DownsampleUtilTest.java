package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.facebook.common.internal.Supplier;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;

/** The decode sample size: powers of two for JPEG, any whole number otherwise, the longer side kept under the cap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownsampleUtilTest {

    private static EncodedImage image(int width, int height, boolean jpeg) {
        EncodedImage image = new EncodedImage(new Supplier<FileInputStream>() {
            @Override
            public FileInputStream get() {
                return null;
            }
        });
        image.setWidth(width);
        image.setHeight(height);
        image.setRotationAngle(0);
        image.setImageFormat(jpeg ? DefaultImageFormats.JPEG : DefaultImageFormats.PNG);
        return image;
    }

    private static ImageRequest request(ResizeOptions resize) {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse("https://img.example.com/a.jpg"))
                .setResizeOptions(resize).build();
    }

    @Test
    public void sampleSizeFollowsTheResizeTargetAndTheCap() {
        // 1000x500 to 300x300: ratio 0.6 gives a sample of 2 either way.
        assertEquals(2, DownsampleUtil.computeSampleSize(request(new ResizeOptions(300, 300)), image(1000, 500, true)));
        assertEquals(2, DownsampleUtil.computeSampleSize(request(new ResizeOptions(300, 300)), image(1000, 500, false)));
        // 4000x3000 to 400x400: ratio 0.133, a sample of 8 for JPEG and 7 otherwise.
        assertEquals(8, DownsampleUtil.computeSampleSize(request(new ResizeOptions(400, 400)), image(4000, 3000, true)));
        assertEquals(7, DownsampleUtil.computeSampleSize(request(new ResizeOptions(400, 400)), image(4000, 3000, false)));
        // No resize target: the longer side is brought under 2048, 5000 wide gives 4 for JPEG and 3 otherwise.
        assertEquals(4, DownsampleUtil.computeSampleSize(request(null), image(5000, 100, true)));
        assertEquals(3, DownsampleUtil.computeSampleSize(request(null), image(5000, 100, false)));
    }
}
