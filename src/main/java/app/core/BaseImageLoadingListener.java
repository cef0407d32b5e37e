/*
 * Turns the image loader's failure callback into a simpler onImageLoadFailed(url, view) hook. The
 * FailReason is dropped, so subclasses cannot see why loading failed.
 */
package app.core;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class BaseImageLoadingListener implements ImageLoadingListener {

    /**
     * 这里对图片加载失败进行处理
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onImageLoadFailed(imageUri, view);
    }

    /**
     * 图片加载失败时进行处理
     * @param url
     * @param targetView
     */
    public abstract void onImageLoadFailed(String url, View targetView);
}
