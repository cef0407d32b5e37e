package app.core;

import android.content.Context;

/**
 * The discover pages' image engine: keeps the application context, the loader that the app hands
 * in and the image view class that it loads into.
 */
public final class ImageEngine {

    private static Context appContext;
    private static ImageLoadAdapter adapter;
    private static Class<?> imageViewClass;

    private ImageEngine() {
    }

    public static void init(Context context, ImageLoadAdapter loadAdapter, Class<?> viewClass) {
        appContext = context.getApplicationContext();
        adapter = loadAdapter;
        imageViewClass = viewClass;
    }
}
