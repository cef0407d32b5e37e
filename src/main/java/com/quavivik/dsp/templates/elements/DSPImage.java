/*
 * An image element whose URL comes from the view's data_bind tag. bindViews applies the layout
 * extras and sets the scale type, and when a URL is present it loads the bitmap asynchronously
 * through the shared Volley loader. When the bitmap arrives, the element rebuilds its size from
 * the extras, writes it into the ImageView's layout params, reports the final width and height to
 * the Dispatcher under the view's template tag, and notifies any listener. getLayoutId reports 1
 * only when a URL is bound, and DSPDataShowView sums that value to decide visibility.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.dsp.R;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import app.core.DSPAdView;
import app.core.DSPDebugLog;
import app.core.Dispatcher;
import app.core.VolleyImageLoader;
import app.core.LayoutBuilder;
import app.core.Size;

/**
 * 基础元素 图片
 * 支持属性：
 * <p>
 * scale_type             string         缩放模式(enum : crop、fit_center、full)
 */
public class DSPImage extends DSPAdView {
    private RoundedImageView imageView;
    public Context context;

    public static final String CROP = "crop";
    public static final String FULL = "full";
    public static final String FIT_CENTER = "fit_center";

    public DSPImage(Context context) {
        this.context = context;
        imageView = new RoundedImageView(this.context);
        // A radius of 0 gives square corners by default.
        imageView.setCornerRadius(0);
    }

    @Override
    public View createView() {
        return imageView;
    }

    @Override
    public int getLayoutId() {
        // The tag is cast to String, so it must hold a String or null. An empty or missing URL
        // counts as no data and returns 0.
        return TextUtils.isEmpty((String) imageView.getTag(R.id.data_bind)) ? 0 : 1;
    }

    @Override
    protected void bindViews() {
        if (imageView != null) {
            LayoutBuilder.apply(context, getExtras(), this);
            String src = (String) imageView.getTag(R.id.data_bind);
            String scaleType = getExtras().get("scale_type");
            // With no URL nothing is loaded, and only the scale type below is applied.
            if (!TextUtils.isEmpty(src)) {
                VolleyImageLoader.getInstance(context).load(src, new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap is ignored, so only a call that carries the
                        // loaded image resizes the view.
                        if (response != null && response.getBitmap() != null) {
                            Bitmap img = response.getBitmap();
                            imageView.setImageBitmap(img);
                            // The size is built from the extras only after the bitmap is set. Its
                            // values replace whatever layout size the view had before.
                            Size size = LayoutBuilder.buildSize(context, getExtras(), DSPImage.this);
                            int width = size.getWidth();
                            int height = size.getHeight();
                            String widthStr = getExtras().get("width");
                            String heightStr = getExtras().get("height");
                            // a percentage size on a wrap_content dimension is left to the layout (0)
                            boolean ratioWidth = widthStr != null && widthStr.endsWith("%") && getClickTracker().getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT;
                            boolean ratioHeight = heightStr != null && heightStr.endsWith("%") && getClickTracker().getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT;
                            // Example: width "50%" on a wrap_content tracker width sets the width
                            // to 0, while the height keeps its built value.
                            if (ratioHeight || ratioWidth) {
                                if (ratioWidth) {
                                    width = 0;
                                }
                                if (ratioHeight) {
                                    height = 0;
                                }
                            }
                            // The view must already carry layout params, for example from being
                            // added to a parent, because they are edited in place and set back.
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            params.width = width;
                            imageView.setLayoutParams(params);
                            imageView.requestLayout();
                            imageView.invalidate();
                            // The view's template tag identifies this image to the Dispatcher,
                            // which receives the final pixel size; a dimension left to the layout
                            // is sent as 0.
                            Dispatcher.getInstance().dispatch((String) createView().getTag(R.id.template_tag), width, height);
                            if (getListener() != null) {
                                getListener().onChanged();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DSPDebugLog.logDebug("load dsp image error:" + error.toString());
                    }
                });
            }
            // An unknown or missing scale_type behaves like "full" and stretches the bitmap to
            // fill the view with FIT_XY.
            if (TextUtils.equals(scaleType, CROP)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (TextUtils.equals(scaleType, FIT_CENTER)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (TextUtils.equals(scaleType, FULL)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // default
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Does nothing. The listener is notified only from the image callback above, after a bitmap
     * loads.
     */
    @Override
    public void notifyListener() {
    }
}
