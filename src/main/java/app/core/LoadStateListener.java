package app.core;

/**
 * 加载状态接口
 */
public interface LoadStateListener {
    /**
     * 加载开始
     */
    void onLoadStart();
    /**
     * 加载结束
     */
    void onLoadFinish();
    /**
     * 加载状态发生了改变
     * @param loading true:加载中，false：非加载中
     */
    void onLoadStateChanged(boolean loading);
}
