package app.core;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;

public final class ImageSizeUtils {
    public static final float ASPECT_RATIO = 4.0F / 3.0F;
    private static final int ROTATE_90 = 90;
    private static final int ROTATE_270 = 270;

    /**
     * Both dimensions, scaled by 4/3, must reach the target minimums. With a null target, each
     * must reach 2048; for example, 1536 scales to exactly 2048 and passes.
     */
    public static boolean isLargeEnough(final int width, final int height, final ResizeOptions targetSize) {
        //default to 2K
        if (targetSize == null) {
            return applyAspectRatio(width) >= 2048f && applyAspectRatio(height) >= 2048;
        }

        return applyAspectRatio(width) >= targetSize.width && applyAspectRatio(height) >= targetSize.height;
    }

    /**
     * Swaps width and height for images rotated by 90 or 270 degrees before the size check.
     *
     * @param image the image to test
     * @return {@code false} if the image is null, else the result of the size check
     */
    public static boolean isRotatedLargeEnough(EncodedImage image, final ResizeOptions targetSize) {
        if (image == null) {
            return false;
        }
        final int rotationAngle = image.getRotationAngle();
        // Any angle other than 90 or 270, including 180, keeps width and height as given.
        switch (rotationAngle) {
            case ROTATE_90:
            case ROTATE_270:
                return isLargeEnough(image.getHeight(), image.getWidth(), targetSize);

            default:
                return isLargeEnough(image.getWidth(), image.getHeight(), targetSize);
        }
    }

    public static int applyAspectRatio(final int size) {
        // The result is truncated toward zero, so 100 gives 133 rather than 133.33.
        return (int) (size * ASPECT_RATIO);
    }
}
