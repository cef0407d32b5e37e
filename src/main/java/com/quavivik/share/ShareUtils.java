/*
 * Loads, caches, decodes and compresses images for sharing, and copies local image URIs into cache
 * files. Remote URLs map through getShareImagePath to a fixed cache file, so loadScaledBitmap
 * downloads an image once and reads the file after that; getShareThumbBytes relies on the same
 * path when it compresses that file into JPEG thumbnail bytes. When no image path is given, both
 * fall back to ShareManager.shareImagePath. When an image cannot be obtained, a toast is shown on
 * the UI thread and a statistics event is recorded. Scheme sorts URIs by prefix and strips the
 * prefix for resolveLocalImage.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.share.model.ShareModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.core.Checks;
import app.core.CipherHolder;
import app.core.FileHelper;
import app.core.ImageLoadOptions;
import app.core.ShareImageLoader;
import app.core.ShareManager;
import app.core.ShareStatistics;
import app.core.StorageUtils2;
import app.core.ToastUtil;

public class ShareUtils {

	public static final int DEFAULT_IMAGE_WIDTH = 240;
	public static final int DEFAULT_IMAGE_HEIGHT = 240;
	/**
	 * Size limit for thumbnail JPEG bytes (32768); the quality loop in compressFileToBytes stops
	 * as soon as the output is at or below it.
	 */
	public static final int MAX_THUMB_BYTES = 32 * 1024;
	/**
	 * Quality for the first JPEG attempt; each later attempt is 10 lower, so 60, 50, 40, 30, 20,
	 * 10.
	 */
	public static final int INITIAL_QUALITY = 60;
	public static final int MIN_QUALITY = 10;
	public static final int BUFFER_SIZE = 1024 * 10;
	public static final int IO_BUFFER_SIZE = 1024;
	
	/**
	 * 2,764,800 pixels; compressFileToBytes raises the sample size until the original pixel count
	 * divided by it is at or below this.
	 */
	private static final int MAX_PIXEL_COUNT = 2560 * 1080;

	private static final String TAG = "ShareUtils";
	public static final int DECODE_BUFFER_SIZE = 1024 * 1;
	
	public static Bitmap loadBitmap(Context context, String path) {
		return loadScaledBitmap(context, path, 0, 0);
	}

	/**
	 * A size constraint goes into the load options only when both width and height are non-zero;
	 * if either is 0, the image loads at its default size.
	 */
	public static Bitmap loadScaledBitmap(Context context, final String path, int width, int height) {
		if (TextUtils.isEmpty(path)) {
			return ShareImageLoader.getInstance(context).loadBitmap("file://" + ShareManager.shareImagePath);
		}
		ImageLoadOptions options;
		if(width != 0 && height != 0){
			options = ImageLoadOptions.create().height(height).width(width);
		}else{
			options = ImageLoadOptions.create();
		}
		Bitmap bitmap;
		String imagePath;
		// A network image is cached under getShareImagePath, so the first call downloads it and
		// writes the file, and later calls read the file.
		if (isNetworkUrl(path)) {
			imagePath = getShareImagePath(context, path);
			File file = new File(imagePath);
			if (!file.exists()) {
				bitmap = ShareImageLoader.getInstance(context).loadBitmap(path, options);
				ShareUtils.saveBitmap(bitmap, imagePath);
			} else {
				bitmap = ShareImageLoader.getInstance(context).loadBitmap("file://" + imagePath, options);
			}
		} else {
			bitmap = ShareImageLoader.getInstance(context).loadBitmap("file://" + path, options);
		}
		// Falls back to the default share image when the requested one could not be loaded.
		if (bitmap == null) {
			bitmap = ShareImageLoader.getInstance(context).loadBitmap("file://" + ShareManager.shareImagePath, options);
		}
		// The toast and event are posted only when the context is an Activity, since runOnUiThread
		// needs one. getShareThumbBytes passes an application context and so shows its own toast.
		if (bitmap == null && context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(context, ShareManager.getInstance(context).getRequestImgErrorToast(context));
					ShareStatistics.trackRawEvent("10004", path);
				}
			});
		}
		return bitmap;
	}

	public static String getShareImagePath(Context context, String imageUrl) {
		// The same URL always maps to the same file name (cache dir, encoded URL, "_share.png").
		// loadScaledBitmap, getShareThumbBytes and resolveLocalImage all depend on that to find
		// each other's cached files.
		return StorageUtils2.getCacheDirPath(context) + File.separator + CipherHolder.Encoder.encode(imageUrl) + "_share.png";
	}

	/**
	 * Returns without writing when the bitmap is null, the path is empty or FileHelper.createFile
	 * returns null. An IOException is printed, not thrown.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		BufferedOutputStream bos = null;
		try {
			File commonFile = FileHelper.createFile(path);
			if (commonFile == null)
				return;
			bos = new BufferedOutputStream(new FileOutputStream(commonFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap decodeScaledFile(String path, long maxByte) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Estimates decoded size at 4 bytes per pixel. For example, 2000x1500 gives 12,000,000
		// bytes; with maxByte 1,000,000, the ratio is 12, its square root is about 3.46 and the
		// sample size is 4, which decodes to about 500x375, or 750,000 bytes.
		int byteCount = options.outWidth * options.outHeight * 4;

		if (byteCount <= maxByte) {
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			return bitmap;
		} else {
			options.inJustDecodeBounds = false;
			// The ratio is a whole-number division before the square root, and the sample size
			// divides each dimension, so a square root brings the byte count near maxByte.
			options.inSampleSize = (int) Math.ceil(Math.sqrt(byteCount / maxByte));
			if (options.inSampleSize <= 0) {
				options.inSampleSize = 1;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			return bitmap;
		}
	}

	public static Bitmap decodeScaledStream(InputStream inputStream, long maxByte) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		byte[] data;
		try {
			// The whole stream is buffered because the bounds pass and the real decode both need
			// the data. The stream is read to its end but not closed here.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[DECODE_BUFFER_SIZE];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			data = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int byteCount = options.outWidth * options.outHeight * 4;

		if (byteCount <= maxByte) {
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			return bitmap;
		} else {
			options.inJustDecodeBounds = false;
			options.inSampleSize = (int) Math.ceil(Math.sqrt(byteCount / maxByte));
			if (options.inSampleSize <= 0) {
				options.inSampleSize = 1;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			return bitmap;
		}
	}

	public static boolean isNetworkUrl(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		String lowerUrl = path.trim().toLowerCase();
		if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://") || lowerUrl.startsWith("ftp://")) {
			return true;
		}
		return false;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap rather than a copy; any other drawable is
		// rendered into a new ARGB_8888 bitmap at its intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static int getBitmapByteCount(Bitmap bmp) {
		if (bmp == null) {
			return 0;
		}
		// From KitKat on, the allocation size can exceed the pixel data when a bitmap reuses a
		// larger buffer. Before API 12 it is computed as rowBytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bmp.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bmp.getByteCount();
		}
		return bmp.getRowBytes() * bmp.getHeight();
	}

	public static int getBytesPerPixel(Bitmap bm) {
		if (bm == null) {
			return 1;
		}
		// For example, an ARGB_8888 bitmap 100 pixels wide has 400 row bytes, giving 4. A null
		// bitmap gives 1.
		return bm.getRowBytes() / bm.getWidth();
	}

	public static byte[] getShareThumbBytes(final Activity activity, final ShareModel model, int expectHeight, int expectWidth) {
		// The bitmap here mainly loads or downloads the image so that its cache file exists at the
		// path computed below. It also decides which toast runs.
		Bitmap bitmap = ShareUtils.loadBitmap(activity.getApplicationContext(), model.imageUrl);
		if (bitmap == null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(activity, ShareManager.getInstance(activity).getRequestImgErrorToast(activity));
					ShareStatistics.trackShareEvent("10004", model, null);
				}
			});
		}
		String path;
		if (isNetworkUrl(model.imageUrl)) {
			path = ShareUtils.getShareImagePath(activity, model.imageUrl);
		} else if (TextUtils.isEmpty(model.imageUrl)) {
			path = ShareManager.shareImagePath;
		} else {
			path = model.imageUrl;
		}
		// Note the height-then-width argument order. A non-positive expected size falls back to
		// 240.
		byte[] bytesThumb = compressFileToBytes(path, expectHeight <= 0 ? ShareUtils.DEFAULT_IMAGE_HEIGHT
		        : expectHeight, expectWidth <= 0 ? ShareUtils.DEFAULT_IMAGE_WIDTH : expectWidth);
		// The toast runs here only when loading succeeded but compression failed, so a failure is
		// not reported twice.
		if (bytesThumb == null && bitmap != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(activity, ShareManager.getInstance(activity).getRequestImgErrorToast(activity));
					ShareStatistics.trackShareEvent("10004", model, null);
				}
			});
			return null;
		}
		return bytesThumb;
	}
	
	/**
	 * Requires a non-empty path and positive bounds, checked through Checks.check. Returns null if
	 * the file cannot be decoded or memory runs out.
	 */
	public static byte[] compressFileToBytes(String path, int maxHeight, int maxWidth) {
		Checks.check(path != null && !path.equals("") && maxHeight > 0 && maxWidth > 0);
		BitmapFactory.Options options = new BitmapFactory.Options();
		byte[] byteResult = null;
		try {
			options.inJustDecodeBounds = true;
			// A bounds-only decode fills in outWidth and outHeight; it normally returns no bitmap,
			// and any it does return is recycled.
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if(bitmap != null){
				bitmap.recycle();
			}
			double widthScale = 1.0 * options.outWidth / maxWidth;
			double heightScale = 1.0 * options.outHeight / maxHeight;
			// The sample size is the larger of the two scale factors, cut to a whole number.
			// Example: a 4000x3000 file with 240x240 bounds gives width scale 16.67 and height
			// scale 12.5, so 16.
			options.inSampleSize = (int) (widthScale < heightScale ? heightScale : widthScale);
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			// Continuing the example, 12,000,000 / 16 = 750,000, which is within MAX_PIXEL_COUNT,
			// so 16 is kept.
			while(options.outHeight * options.outWidth / options.inSampleSize > MAX_PIXEL_COUNT) {
				options.inSampleSize++;
			}
			// Keeps the aspect ratio by fitting the dimension with the larger scale. In the
			// example, the height becomes 240 * 3000 / 4000 = 180, so the target is 240x180.
			if (heightScale < widthScale) {
				maxHeight = (int) (1.0 * maxWidth * options.outHeight / options.outWidth);
			} else {
				maxWidth = (int) (1.0 * maxHeight * options.outWidth / options.outHeight);
			}
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel, half as much memory as ARGB_8888 for the decode.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap cbitmap = BitmapFactory.decodeFile(path, options);
			if (cbitmap == null) {
				return null;
			}
			// The decoded bitmap is only roughly sized by sampling; this scales it to the exact
			// target. The source is recycled only when a new bitmap was created.
			Bitmap result = Bitmap.createScaledBitmap(cbitmap, maxWidth, maxHeight, true);
			if (result != cbitmap) {
				cbitmap.recycle();
			}
			int quality = INITIAL_QUALITY;
			if (result != null) {
				cbitmap = result;
			}
			int length;
			// Lower the JPEG quality step by step until the thumbnail is small enough
			do {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				cbitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
				byteResult = os.toByteArray();
				length = byteResult.length;
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				quality -= 10;
				// The last attempt is at quality 10, after which quality drops to 0 and the loop
				// exits. So the result can still exceed MAX_THUMB_BYTES.
				if (quality < MIN_QUALITY) {
					break;
				}
			} while (length > MAX_THUMB_BYTES);

			cbitmap.recycle();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		return byteResult;
	}
	
	public static boolean isImageOnly(ShareModel shareModel){
		// True only for a non-null model with an empty title, an empty description, no shareMedia
		// and a non-empty imageUrl.
		return (shareModel != null && TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && shareModel.shareMedia == null) 
				&& !TextUtils.isEmpty(shareModel.imageUrl);
	}
	
	public static boolean isAbsolutePath(String path){
		if(TextUtils.isEmpty(path)){
			return false;
		}
		return path.startsWith("/");
	}
	
	public static String resolveLocalImage(Context context, String imageUrl){
		if(TextUtils.isEmpty(imageUrl)){
			return imageUrl;
		}
		String imagePath = getShareImagePath(context, imageUrl);
		File imageFile = new File(imagePath);
		if(imageFile.exists()){
			return imagePath;
		}
		BufferedInputStream bis = null;
		Scheme scheme = Scheme.ofUri(imageUrl);
		switch (scheme) {
		case FILE:
			return Scheme.FILE.crop(imageUrl);
		case CONTENT:{
            try {
                bis = new BufferedInputStream(context.getContentResolver().openInputStream(Uri.parse(imageUrl)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            break;
		}
		case ASSETS:{
            String assetsFileName = Scheme.ASSETS.crop(imageUrl);
            try {
                bis = new BufferedInputStream(context.getAssets().open(assetsFileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
		}
		case DRAWABLE:{
            String drawableIdString = Scheme.DRAWABLE.crop(imageUrl);
            int drawableID = Integer.parseInt(drawableIdString);
            bis = new BufferedInputStream(context.getResources().openRawResource(drawableID));
            break;
		}
		default:
			return imageUrl;
		}
		
        if (bis != null) {
            FileHelper.createFile(imagePath);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(imageFile);
                byte[] bytes = new byte[BUFFER_SIZE];
                int len = -1;
                while ((len = bis.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                }
                os.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A partly written file is deleted so the exists() check above does not later
                // return a truncated cache.
                imageFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                imageFile.delete();
            } finally {
            	if(os != null){
            		try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return imagePath;
	}
	
    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");
        private String scheme;
        private String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * Returns the first constant, in declaration order, whose prefix the URI starts with, or
         * UNKNOWN for null or no match.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            // Lowercased with Locale.US, so matching does not depend on the device locale; crop
            // keeps the original case of the rest of the URI.
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            if (!belongsTo(uri)) {
                // Thrown for a URI without this constant's prefix, so callers should match with
                // ofUri first, as resolveLocalImage does.
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
