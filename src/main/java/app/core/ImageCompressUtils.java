/*
 * Image file helpers for downscaling and copying. compressImage reads an image's bounds, picks a
 * power-of-two sample size against the requested size, decodes at that size and writes a JPEG to
 * the output path, while copyFile copies the bytes unchanged. Both return the new path on success
 * and fall back to the input path on failure.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCompressUtils {
    /**
     * Requested widths below this turn off downsampling; the field is public and mutable, so
     * changing it affects every later call.
     */
    public static int minDimension = 100;

    public static BitmapFactory.Options getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size and MIME fields are filled and no pixels are
        // decoded; the flag is reset so the returned options can decode a full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        return options;
    }

    public static String compressImage(String path, String output, int width, int height) {
        if (output == null)
            return path;

        if (compressToFile(path, output, width, height)) {
            return output;
        } else {
            return path;
        }
    }

    private static boolean compressToFile(String input, String output, int width, int height) {

        boolean compressOK = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(input, options);

            // Bounds are read first so the sample size can be chosen before any pixels are loaded.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            // If the file cannot be decoded, bmp is null and the exception that follows is caught
            // below, giving false.
            Bitmap bmp = BitmapFactory.decodeFile(input, options);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The size saving comes from sampling rather than from a lower JPEG quality.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            FileOutputStream fos = new FileOutputStream(output);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            compressOK = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressOK;
    }

    private static int calculateInSampleSize(int outWidth, int outHeight,
                                             int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // A request narrower than minDimension decodes at full size.
        if (reqWidth < minDimension) {
            return inSampleSize;
        }

        // Example: a 4000x3000 image with request 1000x750 halves to 2000x1500; the loop moves to
        // 2 and then 4, stops because 500 is less than 1000, and returns 4, decoding to 1000x750.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String copyFile(String input, String output) {
        boolean copyOK = false;
        if (!TextUtils.isEmpty(output) && !TextUtils.isEmpty(input)) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(new File(input));
                fos = new FileOutputStream(output);
                byte[] buf = new byte[1024]; // 读写文件缓冲长度
                int i = 0;
                while ((i = fis.read(buf)) > 0) {
                    fos.write(buf, 0, i);
                }
                copyOK = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                        fis = null;
                    }
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty input or output, or any copy error, returns input instead of output.
        return copyOK ? output : input;
    }
}
