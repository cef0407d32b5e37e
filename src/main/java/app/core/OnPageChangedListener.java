/*
 * A callback whose series id is an int, unlike the long ids used elsewhere here.
 */
package app.core;

public interface OnPageChangedListener {

    // 通知列表定位
    void onPageChanged(int seriesId);

}
