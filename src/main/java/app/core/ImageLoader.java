/*
 * Loads images into ImageViews with Glide, and loads bitmaps on a background task. Each load
 * starts from defaultOptions and adds a placeholder, size override, listener or memory-cache skip.
 * String URLs pass through resolveUrl, which builds a java.net.URL through AspectHelper around an
 * AspectJ join point. Strings whose protocol starts with http become OcsUrl models; other strings
 * go to Glide unchanged.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.ocs.player.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    /**
     * Built once in the static block and passed to every join point that resolveUrl makes.
     */
    private static JoinPoint.StaticPart signature = null;

    static {
        initSignatures();
    }

    private static void initSignatures() {
        Factory factory;
        signature = (factory = new Factory("ImageUtils.java", ImageLoader.class)).makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 173);
    }


    public static void loadFile(File file, ImageView imageView) {
        // The error drawable is passed as the placeholder, so it shows while the file loads.
        Drawable errorDrawable = imageView.getContext().getResources().getDrawable(R.drawable.ocs_exe_picerror);
        loadFileWithPlaceholder(file, imageView, errorDrawable);
    }

    public static void loadFileWithPlaceholder(File file, ImageView imageView, Drawable placeHolder) {
        RequestOptions options = defaultOptions();
        options.placeholder(placeHolder);
        Glide.with(imageView.getContext()).load(file).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(imageView);
    }

    public static void loadUrl(String url, ImageView imageView) {
        // A null listener means no load callbacks.
        loadUrlWithListener(url, imageView, (RequestListener) null);
    }

    public static void loadUrlNoMemoryCache(String url, ImageView imageView) {
        RequestOptions options = defaultOptions();
        options.override(Integer.MIN_VALUE);
        // Skips only the memory cache; the disk cache from defaultOptions still applies.
        options.skipMemoryCache(true);
        Glide.with(imageView.getContext()).load(resolveUrl(url)).apply(options).into(imageView);
    }

    public static void loadUrlWithListener(String url, ImageView imageView, RequestListener listener) {
        Glide.with(imageView.getContext()).load(resolveUrl(url)).listener(listener).transition(DrawableTransitionOptions.withCrossFade()).apply(defaultOptions()).into(imageView);
    }


    public static void loadUrlResized(String url, ImageView imageView, int outWidth, int outHeight, RequestListener listener) {
        RequestOptions options = defaultOptions();
        // Decodes at the given size instead of the view's size.
        options.override(outWidth, outHeight);
        Glide.with(imageView.getContext()).load(resolveUrl(url)).listener(listener).apply(options).into(imageView);
    }

    /**
     * Ties the request to the given context rather than to the view's context.
     */
    public static void loadUrlWithContext(Context context, String url, ImageView imageView) {
        Glide.with(context).load(resolveUrl(url)).apply(defaultOptions()).into(imageView);
    }

    public static void loadBitmapAsync(final Context context, final String url, final ResultCallback4 callback) {
        new SimpleOCSTask() {
            @Override
            public Object doInBackground() throws Exception {
                Bitmap bitmap = null;
                try {
                    // submit().get() blocks, so it runs in doInBackground. The URL is always
                    // wrapped in OcsUrl here, and an interrupt or failed load leaves null.
                    bitmap = Glide.with(context).asBitmap().load(new OcsUrl(url)).submit().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Code 1 carries the bitmap; a null result reaches no callback.
                if (data != null) {
                    try {
                        callback.onResult(1, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                try {
                    // Code 0 carries the error message.
                    callback.onResult(0, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Activity.isDestroyed needs API 17.
     */
    @TargetApi(17)
    public static void clearImage(View view) {
        Activity activity = null;
        if (view != null && view.getContext() != null) {
            Context activityContext = view.getContext();
            if (activityContext instanceof Activity) {
                activity = (Activity) activityContext;
            } else if (activityContext instanceof ContextWrapper) {
                activityContext = ((ContextWrapper) activityContext).getBaseContext();
                if (activityContext instanceof Activity) {
                    activity = (Activity) activityContext;
                }
            }
            // Glide rejects a destroyed activity, so the clear is skipped for a finishing or
            // destroyed one.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Glide.with(activity).clear(view);
            }
        }
    }

    /**
     * A new instance on each call, so added options never leak into other loads.
     */
    private static RequestOptions defaultOptions() {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.dontTransform();
        options.format(DecodeFormat.PREFER_ARGB_8888);
        options.dontAnimate();
        return options;
    }

    /**
     * A string whose scheme starts with http becomes an OcsUrl. A bare name with no scheme throws
     * MalformedURLException and is returned unchanged, and so is a file-scheme string.
     */
    private static Object resolveUrl(String url) {
        try {
            try {
                JoinPoint joinPoint = Factory.makeJP(signature, null, null, url);
                // The closure packs the URL string and join point for createUrl; the URL that
                // aroundUrlCreate returns supplies the protocol.
                String protocol = AspectHelper.getInstance().aroundUrlCreate(new UrlCreateClosure(new Object[]{url, joinPoint}).linkClosureAndJoinPoint(0), url).getProtocol();
                if (protocol != null && protocol.toLowerCase().startsWith("http")) {
                    return new OcsUrl(url);
                }
            } catch (MalformedURLException e) {
                // not a valid URL: the plain string is used
            }
            return url;
        } catch (Throwable t) {
            // Any error other than a malformed URL is rethrown unchanged.
            throw rethrow(t);
        }
    }


    /**
     * Called from UrlCreateClosure.run; the join point argument is not used here.
     */
    final static URL createUrl(String url, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(url);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable leave a method that declares none; the return type
        // only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * A Glide model whose cache key keeps only the URL's path and query. Example: path /img/1.png
     * with query x=2 gets the key OCS::/img/1.png?x=2, whatever the host.
     */
    static class OcsUrl extends GlideUrl {
        private static JoinPoint.StaticPart signature__fields_ = null;

        static {
            initSignatures__fields_();
        }

        private static void initSignatures__fields_() {
            Factory factory = new Factory("ImageUtils.java", OcsUrl.class);
            signature__fields_ = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 194);
        }

        public OcsUrl(String url) {
            super(url);
        }

        @Override
        public String getCacheKey() {
            try {
                String url = toStringUrl();
                try {
                    JoinPoint joinPoint = Factory.makeJP(signature__fields_, this, null, url);
                    // Same pattern as resolveUrl, but the OcsUrl is packed first and getFile
                    // replaces the protocol.
                    url = AspectHelper.getInstance().aroundUrlCreate(new OcsFileClosure(new Object[]{this, url, joinPoint}).linkClosureAndJoinPoint(4096), url).getFile();
                } catch (MalformedURLException e) {
                    // not a valid URL: the whole string is used
                }
                return "OCS::" + url;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Called from OcsFileClosure.run; the OcsUrl and join point arguments are not used.
         */
        final static URL createUrl(OcsUrl ot, String url, JoinPoint joinPoint) throws MalformedURLException {
            return new URL(url);
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
