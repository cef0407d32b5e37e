/*
 * Optionally downscales an image file and describes the resulting file. resizeImage leaves GIFs
 * untouched and, when strategy is set and at least one target dimension is given, fills in a
 * missing dimension from the source aspect ratio, then asks ImageUtils to write a scaled JPEG into
 * a new file from createImageFile. Whether or not compression ran, it reads the bounds, MIME type
 * and byte length of whichever file it ends up with.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageHelper {

    private static final String JPG_SUFFIX = ".jpg";
    private static final String GIF_SUFFIX = ".gif";

    public static ImageInfo resizeImage(Context context, String path, boolean strategy, int width, int height) {
        ImageInfo info = new ImageInfo();
        //原图
        String tmpPath = path;

        // Compression is skipped for any path ending in ".gif" and whenever strategy is false; the
        // original path is then described as is.
        if (isNotGif(path) && strategy) {
            // A value of -1 means that dimension is unspecified; with both at -1 nothing is
            // resized.
            if (width != -1 || height != -1) {
                final BitmapFactory.Options options = ImageUtils.decodeOptions(path);
                boolean needCompress = true;
                // With width unset, compression always runs and width comes from the aspect ratio:
                // source 1600x1200 with height 600 gives width (1600/1200)*600 = 800.
                if (width == -1) {
                    width = (int) (((float) options.outWidth / (float) options.outHeight) * height);
                } else {
                    // With width given, compression runs only if the source is wider; a
                    // 600-pixel-wide image requested at 800 is kept as is.
                    needCompress = options.outWidth > width;
                }

                if (height == -1) {
                    // Example: source 1600x1200 with width 800 gives height (1200/1600)*800 = 600.
                    height = (int) (((float) options.outHeight / (float) options.outWidth) * width);
                }

                if (needCompress) {
                    // If no output file can be created or compression fails, compressImage returns
                    // the source path, so tmpPath stays the original.
                    tmpPath = ImageUtils.compressImage(path, createImageFile(context), width, height);
                }
            }
        }

        // Bounds are read from the final file, so the reported size is the actual output rather
        // than the requested width and height.
        BitmapFactory.Options opts = ImageUtils.decodeOptions(tmpPath);

        ImageInfo.Size size = new ImageInfo.Size();
        size.width = opts.outWidth;
        size.height = opts.outHeight;

        String mimeType = opts.outMimeType;
        File file = new File(tmpPath);

        info.path = tmpPath;
        info.size = size;
        info.mimeType = mimeType;
        info.fileSize = file.length();

        return info;
    }

    /**
     * Creates an empty uniquely named file in the storage directory and returns its absolute path,
     * or null if creation throws IOException.
     */
    public static String createImageFile(Context context) {
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = StorageUtils2.getStorageDir(context);
        File image = null;
        try {
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    JPG_SUFFIX,     /* suffix */
                    storageDir      /* directory */
            );

            return image.getAbsolutePath();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isNotGif(String path) {
        return !path.endsWith(GIF_SUFFIX);
    }
}
