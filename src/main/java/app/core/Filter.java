package app.core;

import com.facebook.imagepipeline.common.ResizeOptions;
/**
 * 过滤器
 * <T> 需要过滤的对象类型
 *
 */
public interface Filter<T> extends ApiCallback<T> {
    /**
     * 判断是否接受给定的项
     */
    boolean accept(ResizeOptions preItem);
}
