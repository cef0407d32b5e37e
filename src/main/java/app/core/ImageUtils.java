/*
 * Bitmap helpers built on BitmapFactory. decodeOptions reads only an image's bounds and MIME type.
 * compressImage decodes a file with a power-of-two sample size chosen by calculateSampleSize and
 * writes it out as JPEG, falling back to the source path on any failure.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Not used as JPEG quality here; calculateSampleSize treats it as a minimum requested width
     * below which no subsampling is done.
     */
    public static int quality = 100;

    /**
     * Decodes only the header, filling outWidth, outHeight and outMimeType without allocating
     * pixels; inJustDecodeBounds is cleared again so the returned options can also be used for a
     * full decode.
     */
    public static BitmapFactory.Options decodeOptions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//获取宽高
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * 压缩图片到输出路径，失败时返回原图路径
     */
    public static String compressImage(String sourcePath, String outPath, int width, int height) {
        // A null outPath, which createImageFile returns on error, means no attempt is made and the
        // source path is returned.
        if (outPath != null) {
            boolean compressed = compressToFile(sourcePath, outPath, width, height);
            return compressed ? outPath : sourcePath;
        }

        return sourcePath;
    }

    /**
     * 输出图片到文件
     *
     * @param srcPath  原图路径
     * @param destPath 输出路径
     * @param width    要求的宽度
     * @param height   要求的高度
     * @return boolean 是否生成完成
     */
    private static boolean compressToFile(String srcPath, String destPath, int width, int height) {
        boolean bOk = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            //即使返回 false，进行设置了option.outWidth，outHeight
            BitmapFactory.decodeFile(srcPath, options);

            // Sample size is computed from the true source bounds just read, before the full
            // decode.
            options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, width, height);

            options.inJustDecodeBounds = false;

            // A null result from an undecodable file makes bmp.compress throw, which is caught
            // below, so the method returns false.
            Bitmap bmp = BitmapFactory.decodeFile(srcPath, options);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Always written at JPEG quality 100 into memory first; the only size reduction comes
            // from inSampleSize.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            FileOutputStream fos = new FileOutputStream(destPath);
            try {
                fos.write(out.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }

            bOk = true;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bOk;
    }

    // 计算图片的缩放值
    private static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // Requested widths under quality (100 by default) disable subsampling entirely, so the
        // image is decoded at full size.
        if (reqWidth < ImageUtils.quality) {
            inSampleSize = 1;
            return inSampleSize;
        }

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while half the source, divided by the factor, still meets both requested
            // sides: 4000x3000 to 1000x750 gives 2, then 4 (2000/2 ≥ 1000 and 1500/2 ≥ 750), then
            // stops since 1500/4 < 750, yielding 4 and a 1000x750 decode.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
