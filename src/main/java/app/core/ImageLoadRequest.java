package app.core;

import app.core.u1ac;
import app.core.u1d08;
import app.core.u1d22;
import app.core.u393;

/**
 * Describes one load for ImageLoader5.loadRequest. Only url is required. Each other field is
 * applied only when non-null.
 */
public class ImageLoadRequest {
    private String url;
    /**
     * A transition is set by default, so loadRequest applies one unless it is cleared with
     * setTransition(null).
     */
    private u393 transition = u1ac.ˏ();
    private u1d22 listener;
    private u1d08 options;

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
    public ImageLoadRequest setTransition(u393 transition) {
        this.transition = transition;
        return this;
    }

    /**
     * 设置加载监听器
     *
     * @param listener 监听器
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setListener(u1d22 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置加载参数
     *
     * @param options 参数
     * @return {@link ImageLoadRequest}
     */
    public ImageLoadRequest setOptions(u1d08 options) {
        this.options = options;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public u393 getTransition() {
        return transition;
    }

    public u1d22 getListener() {
        return listener;
    }

    public u1d08 getOptions() {
        return options;
    }
}
