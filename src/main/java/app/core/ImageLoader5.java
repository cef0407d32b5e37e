/*
 * Static helpers that start Glide loads into an ImageView or, in loadBitmap, fetch a Bitmap with
 * no view. Every view helper except loadRequest builds RequestOptions with DiskCacheStrategy.ALL.
 * All of them bind the load to the ImageView's context, except loadUrlWithContext and loadRequest,
 * which use the Context passed in. The variants differ in placeholder, size override, listener and
 * whether a cross-fade is applied. loadBitmap runs a waiting Glide fetch inside an HttpTask2 and
 * reports through an ImageLoadListener.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.ocs.player.common.R;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.concurrent.ExecutionException;


/**
 * 图片加载工具类
 * 
 */
public class ImageLoader5 {

	public static void loadFile(@NonNull File file, @NonNull ImageView imgView) {
		// The ocs_exe_picerror drawable becomes the placeholder shown while the file loads.
		Drawable placeHolder = imgView.getContext().getResources().getDrawable(R.drawable.ocs_exe_picerror);
		loadFileWithPlaceholder(file, imgView, placeHolder);
	}

	/**
	 * 加载本地图片，自定义加载时的占位图
	 *
	 * @param file {@link File}
	 * @param imgView {@link ImageView}
	 * @param placeHolder 占位图片
     */
	public static void loadFileWithPlaceholder(@NonNull File file, @NonNull ImageView imgView,
											   Drawable placeHolder) {
		RequestOptions options = new RequestOptions();
		// DiskCacheStrategy.ALL lets Glide cache both the source data and the decoded, transformed
		// result.
		options.placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL);
		// Applies DrawableTransitionOptions.withCrossFade(), the same transition ImageLoadRequest uses by default.
		Glide.with(imgView.getContext())
				.load(file)
				.transition(DrawableTransitionOptions.withCrossFade())
				.apply(options)
				.into(imgView);
	}

	/**
	 * 加载图片,无回调
	 *
	 * @param url 图片URL
	 * @param imgView {@link ImageView}
	 */
	public static void loadUrl(@NonNull String url, @NonNull ImageView imgView) {
		// Passing a null listener gives the same cross-fade and disk caching as
		// loadUrlWithListener.
		loadUrlWithListener(url, imgView, null);
	}

	/**
	 * No transition is applied, unlike loadUrl. The options also ask for the original size (Integer.MIN_VALUE).
	 */
	public static void loadUrlNoAnimation(@NonNull String url, @NonNull ImageView imgView) {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(Integer.MIN_VALUE) ;
		Glide.with(imgView.getContext())
				.load(url)
				.apply(options)
				.into(imgView);
	}

	/**
	 * 加载图片,提供回调接口
	 * 
	 * @param url 图片网络地址
	 * @param imgView {@link ImageView}
	 * @param listener {@link RequestListener}
	 */
	public static void loadUrlWithListener(@NonNull String url, @NonNull ImageView imgView
	        , RequestListener listener) {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);

		Glide.with(imgView.getContext())
				.load(url)
				.listener(listener)
				.transition(DrawableTransitionOptions.withCrossFade())
				.apply(options)
				.into(imgView);
	}

	/**
	 * 加载图片,指定图片尺寸
	 * 
	 * @param url 图片网络地址
	 * @param imgView {@link ImageView}
	 */
	public static void loadUrlWithSize(@NonNull String url, @NonNull ImageView imgView, int width, int height) {
		RequestOptions options = new RequestOptions();
		// override makes Glide decode to the given size, for example 200 by 100, instead of
		// measuring the ImageView. No transition is set here.
		options.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(width, height);

		Glide.with(imgView.getContext())
				.load(url)
				.apply(options)
				.into(imgView);
	}

	/**
	 * 加载图片
	 *
	 * @param url 图片网络地址
	 * @param imgView {@link ImageView}
	 * @param listener {@link RequestListener}
	 */
	public static void loadUrlWithSizeAndListener(@NonNull String url, @NonNull ImageView imgView,
												  int width, int height, RequestListener listener) {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(width, height);

		// Same as loadUrlWithSize plus a listener; unlike loadUrlWithListener, no cross-fade is
		// applied.
		Glide.with(imgView.getContext())
				.load(url)
				.listener(listener)
				.apply(options)
				.into(imgView);
	}

	public static void loadUrlWithContext(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		// Glide.with(context) ties the load to the lifecycle of the Context passed in rather than
		// the view's.
		Glide.with(context)
				.load(url)
				.apply(options)
				.into(imageView);
	}

    /**
     * 加载一个Glide请求
     */
    public static void loadRequest(@NonNull Context context, @NonNull ImageLoadRequest request, @NonNull ImageView imageView) {
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new NullPointerException("url can not be null!");
        }

        com.bumptech.glide.RequestBuilder<Drawable> builder = Glide.with(context).load(request.getUrl());
        // Each setting is applied only when non-null, so a request holding only a URL loads with
        // Glide defaults plus its default cross-fade.
        if (null != request.getOptions()) {
            builder.apply(request.getOptions());
        }

        if (null != request.getListener()) {
            builder.listener(request.getListener());
        }

        if (null != request.getTransition()) {
            builder.transition(request.getTransition());
        }

        builder.into(imageView);
    }

    /**
     * 仅加载图片,并不设置给对应的ImageView
     *
     * @param context {@link Context}
     * @param url 图片URL
     * @param listener {@link ImageLoadListener}
     */
    public static void loadBitmap(@NonNull final Context context, @NonNull final String url,
                                  final ImageLoadListener listener) {
        // HttpTask2 is used here only as a background task; its result is a Bitmap, not an
        // HttpResponse.
        HttpTask2 task = new HttpTask2() {
            @Override
            public Object doInBackground() throws Exception {
                return decodeBitmap();
            }

            public Bitmap decodeBitmap() {
                Bitmap result = null;
                try {
                    // submit() with no size asks for the original image size, and get() waits on
                    // this worker until Glide finishes or fails.
                    result = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get();
                } catch (InterruptedException e) {
                    // Both exceptions are printed and swallowed, leaving result null. A null
                    // result reaching onSuccess becomes onFailure("load failed").
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onSuccess(Object result) {
                // The base onSuccess ignores anything that is not an HttpResponse, so for a Bitmap
                // it does nothing and the listener is called here instead.
                super.onSuccess(result);

                if (null != listener) {
                    if (null != result) {
                        listener.onSuccess((Bitmap) result);
                    } else {
                        listener.onFailure("load failed");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errMessage) {
                super.onError(errorCode, errMessage);
                if (null != listener) {
                    // Only the message is forwarded, because ImageLoadListener.onFailure takes
                    // just a String.
                    listener.onFailure(errMessage);
                }
            }
        };
        task.execute();
    }

}
