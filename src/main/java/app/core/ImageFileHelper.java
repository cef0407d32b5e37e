/*
 * Prepares a picked image: GIFs are copied into a new temp file, square-mode requests with a width
 * or height limit are downscaled or copied into a JPEG temp file, and everything else is used in
 * place. It then decodes the result's bounds and fills an ImageInfo with path, size, MIME type and
 * byte length.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片复制和压缩处理类
 */

public class ImageFileHelper {

    private static final String GIF_SUFFIX = ".gif";

    private static final String JPG_SUFFIX = ".jpg";

    public static ImageInfo prepareImage(Context context, String imagePath, boolean isSquare, int maxWidth, int maxHeight) {
        ImageInfo info = new ImageInfo();

        String resultFile = imagePath;

        if (isNotGif(imagePath)) {
            // -1 means no limit for that side; when neither side is limited, or isSquare is false,
            // the original path is kept.
            if (isSquare && (maxWidth != -1 || maxHeight != -1)) {

                BitmapFactory.Options options = ImageUtils.decodeOptions(imagePath);
                boolean needZoom = true;
                if (maxWidth == -1) {
                    // A missing width is derived from the aspect ratio and zooming stays on: an
                    // 800x600 image with maxHeight 300 gets maxWidth 400. With a width limit,
                    // zooming only happens when the image is wider than that limit.
                    maxWidth = (int) ((float)options.outWidth / (float)options.outHeight * maxHeight);
                } else {
                    needZoom = options.outWidth > maxWidth;
                }

                if (maxHeight == -1) {
                    // Same derivation for the height: 800x600 with maxWidth 400 gives maxHeight
                    // 300.
                    maxHeight = (int) ((float)options.outHeight / (float)options.outWidth * maxWidth);
                }

                if (needZoom) {
                    resultFile = ImageCompressUtils.compressImage(imagePath, createTempImageFile(context, JPG_SUFFIX), maxWidth, maxHeight);
                } else {
                    resultFile = ImageCompressUtils.copyFile(imagePath, createTempImageFile(context, JPG_SUFFIX));
                }

            }
        } else {
            resultFile = ImageCompressUtils.copyFile(imagePath, createTempImageFile(context, GIF_SUFFIX));
        }

        // If no temp file could be created, the helpers return the input path, so the info then
        // describes the original file.
        BitmapFactory.Options options = ImageUtils.decodeOptions(resultFile);
        ImageInfo.Size size = new ImageInfo.Size();
        size.width = options.outWidth;
        size.height = options.outHeight;
        String mimeType = options.outMimeType;
        File file = new File(resultFile);

        info.path = resultFile;
        info.size = size;
        info.mimeType = mimeType;
        info.fileSize = file.length();
        return info;
    }

    public static String createTempImageFile(Context context, String suffix) {
        // createTempFile adds a random part between this prefix and the suffix, so files made in
        // the same second still get distinct names; GIF copies use the same JPEG_ prefix.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = StorageUtils2.getImageDir(context);
        String path = null;
        try {
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File image = File.createTempFile(imageFileName, suffix, storageDir);
            path = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    private static boolean isNotGif(String imagePath) {
        // The check is case-sensitive, so a name ending in ".GIF" takes the non-GIF path.
        return !imagePath.endsWith(GIF_SUFFIX);
    }
}
