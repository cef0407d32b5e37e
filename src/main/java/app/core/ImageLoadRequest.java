/*
 * Mutable holder for the settings of one Glide load: URL, transition, RequestListener and
 * RequestOptions. Each is set through a chaining setter and read back by ImageLoader5.loadRequest.
 * The transition starts as a cross-fade, while the listener and options start as null. loadRequest
 * skips any value that is null, so setting the transition to null turns the fade off.
 */
package app.core;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;


public class ImageLoadRequest {
    private String url;
    /**
     * This cross-fade is the default; passing null to setTransition loads with no transition.
     */
    private TransitionOptions transition = DrawableTransitionOptions.withCrossFade();
    private RequestListener listener;
    private RequestOptions options;

    public ImageLoadRequest() {

    }

    /**
     * 设置图片URL
     *
     * @param url 图片URL
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置图片加载动画效果
     *
     * @param transition 效果
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setTransition(TransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    /**
     * 设置加载监听器
     *
     * @param listener 监听器
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置加载参数
     *
     * @param options 参数
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Must be non-empty when passed to loadRequest, which otherwise throws NullPointerException.
     */
    public String getUrl() {
        return url;
    }

    public TransitionOptions getTransition() {
        return transition;
    }

    public RequestListener getListener() {
        return listener;
    }

    public RequestOptions getOptions() {
        return options;
    }
}
