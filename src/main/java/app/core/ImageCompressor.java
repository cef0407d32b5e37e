package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 将一个图片文件压缩为一个达到指定大小的图片文件。
 */
public class ImageCompressor {

	/**
	 * These limits are static and shared, so changing one affects every caller.
	 */
	public static int maxFileSizeKb = 500;
	public static int maxWidth = 720;
	public static int maxHeight = 480;
	public static int minWidth = 100;

	/**
	 * 如果一个文件超过一定大小的话，对它进行压缩。
	 * @return 压缩之后的文件路径
	 */
	public static String compressIfLarge(String path) {
		File file = new File(path);
		long sizeKb = file.length() / 1024;
		// Files at or below the limit, or missing files (length 0), keep their path unchanged.
		if (sizeKb > maxFileSizeKb) {
			Uri uri = TempFiles.createTempFileUri();
			if (uri != null) {
				String newPath = uri.getPath();
				// compressTo reports no failure, so an empty or missing result falls back to the original path.
				compressTo(path, newPath);
				if (new File(newPath).length() == 0) {
					return path;
				}
				return newPath;
			} else {
				Logger.logError("Create temp file fail.");
				return path;
			}
		} else {
			return path;
		}
	}

	/**
	 * 将文件压缩到一个指定的大小。
	 */
	public static void compressTo(String src, String dest) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, which gives the sample size before any
			// pixels are decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(src, options);
			// 尺寸压缩之后，进行图像压缩
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			// Quality steps down from 100 to 90 and so on to 0. It stops at 0 even if the output
			// is still over the limit.
			while (os.toByteArray().length / 1024 > maxFileSizeKb && quality > 0) {
				// 重置os即清空os
				os.reset();
				quality -= 10;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			}
			FileOutputStream fos = new FileOutputStream(dest);
			boolean written = false;
			try {
				fos.write(os.toByteArray());
				fos.flush();
				written = true;
			} finally {
				if (!written) {
					new File(dest).delete();
				}
				fos.close();
			}

		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: 4000x3000 against 720x480 gives round(6.25) = 6 and round(5.56) = 6, so the sample
	 * size is 6. Images narrower than minWidth are never subsampled.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(width < minWidth)
			return inSampleSize;

		// Swaps the requested box so its orientation matches the image's.
		if (width > height && reqWidth < reqHeight || width < height && reqWidth > reqHeight) {
			int temp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = temp;
		}

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value, so that both
			// dimensions fit within the requested height and width.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}
}
