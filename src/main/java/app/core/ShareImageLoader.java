package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads share images synchronously, so it must not run on the main thread for a network URL. A
 * "file://" URI is read from disk, any other URI is fetched over HTTP. The image is sampled down
 * to about the size the options ask for. Returns null when nothing can be read.
 */
public class ShareImageLoader {

    private static final String FILE_SCHEME = "file://";

    private static volatile ShareImageLoader instance;

    private ShareImageLoader() {
    }

    public static ShareImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareImageLoader.class) {
                if (instance == null) {
                    instance = new ShareImageLoader();
                }
            }
        }
        return instance;
    }

    public Bitmap loadBitmap(String uri) {
        return loadBitmap(uri, ImageLoadOptions.create());
    }

    public Bitmap loadBitmap(String uri, ImageLoadOptions options) {
        if (uri == null) {
            return null;
        }
        byte[] data = uri.startsWith(FILE_SCHEME) ? null : fetch(uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(uri, data, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, options);
        return decode(uri, data, decodeOptions);
    }

    private static Bitmap decode(String uri, byte[] data, BitmapFactory.Options options) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (uri.startsWith(FILE_SCHEME)) {
            return BitmapFactory.decodeFile(uri.substring(FILE_SCHEME.length()), options);
        }
        return null;
    }

    /**
     * The largest power of two that keeps both sides at or above the asked size.
     */
    private static int sampleSize(int width, int height, ImageLoadOptions options) {
        int sample = 1;
        if (options == null || options.getWidth() <= 0 || options.getHeight() <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= options.getWidth() && height / (sample * 2) >= options.getHeight()) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] fetch(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (connection.getResponseCode() >= 300) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            input.close();
            return output.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
