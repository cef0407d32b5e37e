/*
 * Picks an integer decode sample size for an encoded image from the request's resize options.
 * computeSampleSize gets a scale ratio from getDownsampleRatio, which uses getRotationAngle to
 * swap width and height for 90 or 270 degree rotations. It turns that ratio into a power-of-two
 * size for JPEG or any integer size otherwise, then raises the size until the longest side fits
 * the maximum bitmap dimension. All members are static and the class holds no state.
 */
package app.core;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.common.internal.VisibleForTesting;

public class DownsampleUtil {
    /**
     * Share of the gap between neighbouring scales added as bias: a size is accepted once the
     * ratio is at least one third of the way from the next smaller scale up to that size's scale.
     */
    private static final float ROUNDING_THRESHOLD = 1.0f / 3.0f;
    /**
     * Returned when the image has no width and height metadata, meaning no downsampling.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 1;

    private DownsampleUtil() {}

    /**
     * Computes the sample size for the given image request and the encoded image.
     *
     * @return sample size
     */
    public static int computeSampleSize(
            ImageRequest request,
            EncodedImage encodedImage) {
        if (!EncodedImage.isMetaDataAvailable(encodedImage)) {
            // How did we get encoded image without w/h in bytecount?
            return DEFAULT_SAMPLE_SIZE;
        }

        float ratio = getDownsampleRatio(request, encodedImage);
        int sampleSize;

        // JPEG gets only power-of-two sizes; other formats may get any integer size.
        if (encodedImage.getImageFormat() == DefaultImageFormats.JPEG) {
            sampleSize = ratioToPowerOfTwoSampleSize(ratio);
        } else {
            sampleSize = ratioToSampleSize(ratio);
        }

        // Longest side of the source image; rotation does not change it.
        int maxBitmapSize = Math.max(encodedImage.getWidth(), encodedImage.getHeight());
        ResizeOptions resizeOptions = request.getResizeOptions();

        // Cap on the longest decoded side: the request's maxBitmapSize, or 2048 when the request
        // has no resize options.
        float maxBitmapDimension = resizeOptions != null ? resizeOptions.maxBitmapSize : 2048.0f;
        // Integer division compared with a float cap. Example: a 5000x3000 JPEG with no resize
        // options has ratio 1 and size 1; 5000 > 2048 gives 2, 2500 > 2048 gives 4, and 1250 ends
        // the loop, so 4. The same image in another format steps through 2 and 3 and stops at
        // 1666, returning 3.
        while (maxBitmapSize / sampleSize > maxBitmapDimension) {
            if(encodedImage.getImageFormat() == DefaultImageFormats.JPEG) {
                sampleSize *= 2;
            } else {
                sampleSize += 1;
            }
        }

        return sampleSize;
    }

    /**
     * Computes the scale factor to be used on the encoded image.
     *
     * @return The scale factor fitting the specified {@link ResizeOptions}.
     */
    @VisibleForTesting
    static float getDownsampleRatio(ImageRequest request,
                                    EncodedImage encodedImage) {
        // Throws IllegalArgumentException without width and height metadata; computeSampleSize
        // checks this before calling.
        Preconditions.checkArgument(EncodedImage.isMetaDataAvailable(encodedImage));
        ResizeOptions resizeOptions = request.getResizeOptions();
        // Returns 1.0 (no scaling) when resize options are absent or non-positive or the image has
        // a zero side; this also keeps the divisions below from dividing by zero.
        if (resizeOptions == null || resizeOptions.width <= 0 ||
                resizeOptions.height <= 0 || encodedImage.getHeight() == 0 ||
                encodedImage.getWidth() == 0) {
            return 1.0f;
        }
        int rotationAngle = getRotationAngle(request, encodedImage);
        // A 90 or 270 degree rotation swaps width and height, so the request is compared with the
        // image as it will be shown.
        boolean swapDimensions = rotationAngle == 90 || rotationAngle == 270;

        int widthAfterRotation = swapDimensions
                ? encodedImage.getHeight()
                : encodedImage.getWidth();

        int heightAfterRotation = swapDimensions
                ? encodedImage.getWidth()
                : encodedImage.getHeight();
        // We want the largest scale factor
        float widthRatio = ((float) resizeOptions.width) / widthAfterRotation;
        float heightRatio = ((float) resizeOptions.height) / heightAfterRotation;
        // Example: requesting 200x200 for an 800x400 image gives widthRatio 0.25 and heightRatio
        // 0.5, so 0.5; taking the larger keeps both decoded sides at or above the request.
        float ratio = Math.max(widthRatio, heightRatio);

        // Logs height before width for both the requested and the image sizes.
        FLog.d(
                "DownsampleUtil",
                "Downsample - Specified size: %dx%d, image size: %dx%d ratio: %.1f x %.1f, ratio: %.3f " +
                        "for %s",
                resizeOptions.height,
                resizeOptions.width,
                heightAfterRotation,
                widthAfterRotation,
                heightRatio,
                widthRatio,
                ratio,
                request.getSourceUri().toString());
        return ratio;
    }

    /**
     * Computes the expected sample size for a given scale factor.
     */
    @VisibleForTesting
    static int ratioToSampleSize(float ratio) {
        // Don't scale up.
        if (ratio > 2.0f / 3.0f) {
            return 1;
        }
        // Tries sample sizes 1, 2, 3 and upward (denominator minus one) and returns the first
        // whose threshold the ratio reaches; the loop ends only for a positive ratio. Example:
        // ratio 0.5 fails at denominator 2 (threshold 0.667) and passes at 3 (0.333 + 0.056 =
        // 0.389), giving 2; ratio 0.3 passes only at 4 (0.25 + 0.028 = 0.278), giving 3.
        for (int denominator = 2; ; ++denominator) {
            double ratioANow = 1.0 / denominator;
            double ratioATheory = ratioANow;
            // 1/(d² − d) equals 1/(d − 1) − 1/d, the gap up to the scale of the returned size d −
            // 1.
            double biasApplied = ROUNDING_THRESHOLD *
                    (1.0 / (Math.pow(denominator, 2.0) - denominator));
            double actualRatio = ratioATheory + biasApplied;

            if (actualRatio <= ratio) {
                return denominator - 1;
            }
        }
    }

    /**
     * Computes the expected sample size for a given scale factor using powers of two to
     * approximate the scale.
     */
    @VisibleForTesting
    static int ratioToPowerOfTwoSampleSize(float ratio) {
        // Don't scale up.
        if (ratio > 2.0f / 3.0f) {
            return 1;
        }
        // Tries sizes 2, 4, 8 and upward; size d is returned once the ratio reaches 1/(2d) plus a
        // third of that. Example: ratio 0.5 passes at 2 (threshold 0.333); ratio 0.3 fails at 2
        // and passes at 4 (0.125 + 0.042 = 0.167), giving 4.
        for (int denominator = 2; ; denominator *= 2) {
            double ratioATheory = 1.0 / (denominator * 2);
            double biasApplied = ROUNDING_THRESHOLD *
                    (1.0 / (denominator * 2));
            double actualRatio = ratioATheory + biasApplied;
            if (actualRatio <= ratio) {
                return denominator;
            }
        }
    }

    private static int getRotationAngle(ImageRequest request, EncodedImage encodedImage) {
        // Returns 0 when the rotation options say not to use image metadata, so no dimension swap
        // happens.
        if (!request.getRotationOptions().useImageMetadata()) {
            return 0;
        }
        int rotationAngle = encodedImage.getRotationAngle();
        // Any other stored angle throws IllegalArgumentException.
        Preconditions.checkArgument(rotationAngle == 0 || rotationAngle == 90 || rotationAngle == 180 ||
                rotationAngle == 270);
        return rotationAngle;
    }

    /**
     * Rounds up to power of two.
     */
    @VisibleForTesting
    static int roundUpToPowerOfTwo(int input) {
        // Doubles from 1 until it reaches at least the input: 5 gives 8, 8 stays 8, and any input
        // of 1 or less gives 1.
        int binaryPosition = 1;
        while (binaryPosition < input) {
            binaryPosition *= 2;
        }
        return binaryPosition;
    }
}
