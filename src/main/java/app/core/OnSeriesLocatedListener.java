/*
 * GroupSeriesDelegate calls it with the newly selected series id and the pager's screen x and y.
 */
package app.core;

public interface OnSeriesLocatedListener {

    void onSeriesLocated(long seriesId, int[] location);

}
