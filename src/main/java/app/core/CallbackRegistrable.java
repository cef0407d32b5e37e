package app.core;

/**
 * Adds registration of Refresher callbacks on top of BitmapProcessor.
 */
public interface CallbackRegistrable extends BitmapProcessor {

    /**
     * 注册回调
     *
     * @param callback 回调对象
     */
    void addCallback(Refresher callback);
}
