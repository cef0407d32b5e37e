package app.core;

/**
 * ID监听
 *
 */
public interface OnSeriesIdListener {
    /**
     * ID选中回调
     *
     * @param seriesId
     */
    void onSeriesSelected(long seriesId);
}
