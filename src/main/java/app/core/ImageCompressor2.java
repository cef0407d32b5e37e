/*
 * Shrinks an image file when it is over a size limit in KB. compressIfOversized checks the size
 * and, when it is too big, asks compressToFile to write a JPEG to a new temp file. compressToFile
 * decodes a downsampled bitmap, using calculateInSampleSize against a 720x480 box, and then lowers
 * JPEG quality until the output fits. The caller always gets a usable path back: the compressed
 * file, or the original path if no temp file could be made or the output came out empty.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩工具
 */
public class ImageCompressor2 {
    /**
     * These limits are public, static and not final, so changing one alters every later call in
     * the process.
     */
    public static int DEFAULT_MAX_KB = 200;
    
    public static int MAX_WIDTH = 720;
    
    public static int MAX_HEIGHT = 480;
    
    public static int MIN_WIDTH = 100;


    /**
     * 压缩图片
     * @param filePath
     * @param maxKb
     * @return
     */
    public static String compressIfOversized(String filePath, int maxKb) {
        File file = new File(filePath);
        // Integer division rounds down, so with a 200 limit a 204,900-byte file counts as 200 KB
        // and is returned uncompressed. A missing file has length 0 and is returned as is.
        long kkb = file.length() / 1024;
        if (kkb > maxKb) {
            Uri uri = TempFiles.createTempFileUri();
            if (null != uri) {
                String outputPath = uri.getPath();
                compressToFile(filePath, outputPath, maxKb);
                // Failed compression leaves an empty or deleted output file, and File.length()
                // gives 0 for both. This check then falls back to the original path.
                if (new File(outputPath).length() > 0) {
                    return outputPath;
                }
            } else {
                Logger.log("Create temp file fail.");
            }
        }
        return filePath;
    }

    /**
     * 使用默认的标准压缩
     * @param filePath
     * @return
     */
    public static String compressWithDefaultLimit(String filePath) {
        return compressIfOversized(filePath, DEFAULT_MAX_KB);
    }

    /**
     * Two passes: the first reads only the size to pick a sample size, the second decodes the
     * scaled bitmap. Errors are printed and the output file is removed.
     */
    public static void compressToFile(String srcPath, String outPath, int maxKb) {
        ByteArrayOutputStream baos = null;
        Bitmap bitMap = null;
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);

            // BitmapFactory rounds inSampleSize down to a power of two, so a computed 6 decodes at
            // 1/4 of the width and height.
            options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
            options.inJustDecodeBounds = false;

            bitMap = BitmapFactory.decodeFile(srcPath, options);
            baos = new ByteArrayOutputStream();
            int quality = 100;

            if (bitMap != null) {
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Quality steps down by 10 from 100 and stops once the size is within maxKb or
                // quality reaches 10. That is at most nine re-encodes, so a large image can still
                // end up over the limit. If decoding gave null, baos stays empty and an empty file
                // is written.
                while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
                    baos.reset();
                    quality -= 10;
                    if (quality > 0) {
                        bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    }
                }
            }

            fos = new FileOutputStream(outPath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            new File(outPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * 先获得sampleSize, 使用这个作为option
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // If reading the bounds failed, outWidth is -1, so undecodable and narrow images both keep
        // a sample size of 1.
        if (width < MIN_WIDTH) {
            return inSampleSize;
        }
        // The request box is turned to match the image. A 3000x4000 portrait image gets 480 wide
        // and 720 high, so heightRatio is round(5.56)=6 and widthRatio is round(6.25)=6, which
        // gives 6.
        if (width > height && reqWidth < reqHeight || width < height && reqWidth > reqHeight) {
            int temp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = temp;
        }

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }
}
