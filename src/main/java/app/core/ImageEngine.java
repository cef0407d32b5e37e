package app.core;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

/**
 * The discover pages' image engine: keeps the application context, the loader that the app hands
 * in and the image view class that it loads into, and starts Tangram (the discover pages' card
 * engine) with them.
 */
public final class ImageEngine {

    private static Context appContext;
    private static ImageLoadAdapter adapter;
    private static Class<? extends ImageView> imageViewClass;

    private ImageEngine() {
    }

    public static void init(Context context, ImageLoadAdapter loadAdapter, Class<? extends ImageView> viewClass) {
        appContext = context.getApplicationContext();
        adapter = loadAdapter;
        imageViewClass = viewClass;
        TangramBuilder.init(appContext, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                adapter.loadImage(view, url);
            }
        }, imageViewClass);
    }
}
