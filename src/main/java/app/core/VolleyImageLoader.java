package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.io.File;

/**
 * The app-wide image loader of the ad, splash and pay views: images come through Volley, are kept
 * in memory while in use and on disk (the cache folder "images") for later starts, so a splash
 * image fetched once can be shown offline.
 */
public class VolleyImageLoader extends ImageLoaderCompat {

    private static final String CACHE_DIR = "images";
    private static final String FILE_SCHEME = "file://";
    private static final int DISK_CACHE_BYTES = 50 * 1024 * 1024;
    private static final int MEMORY_CACHE_BYTES = 8 * 1024 * 1024;

    private static volatile VolleyImageLoader instance;

    private final DiskBasedCache diskCache;
    private final Context appContext;

    private VolleyImageLoader(Context appContext, RequestQueue queue, DiskBasedCache diskCache) {
        super(queue, new MemoryCache());
        this.appContext = appContext;
        this.diskCache = diskCache;
    }

    /** One loader per application, whose cache folder it keeps its images in. */
    public static VolleyImageLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            synchronized (VolleyImageLoader.class) {
                if (instance == null || instance.appContext != appContext) {
                    File dir = new File(appContext.getCacheDir(), CACHE_DIR);
                    DiskBasedCache cache = new DiskBasedCache(dir, DISK_CACHE_BYTES);
                    // Read the cache's index now, so isCached answers for images of earlier runs.
                    cache.initialize();
                    RequestQueue queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
                    queue.start();
                    instance = new VolleyImageLoader(appContext, queue, cache);
                }
            }
        }
        return instance;
    }

    public static VolleyImageLoader with(Context context) {
        return getInstance(context);
    }

    /** Whether the image of this URL is on disk. */
    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && diskCache.get(url) != null;
    }

    public String getCachePath(String url) {
        return diskCache.getFileForKey(url).getAbsolutePath();
    }

    public ImageContainer load(String url, ImageListener listener) {
        return get(url, listener);
    }

    public ImageContainer loadImage(String url, ImageListener listener) {
        return get(url, listener);
    }

    /** Shows the image in the view once it is there; a "file://" image is read from disk at once. */
    public void displayImage(String url, ImageView imageView) {
        if (url != null && url.startsWith(FILE_SCHEME)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url.substring(FILE_SCHEME.length())));
            return;
        }
        get(url, getImageListener(imageView, 0, 0));
    }

    public void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    private static class MemoryCache extends LruCache<String, Bitmap> implements ImageCache {

        MemoryCache() {
            super(MEMORY_CACHE_BYTES);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
