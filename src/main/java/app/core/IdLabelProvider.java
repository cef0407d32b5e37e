package app.core;

/**
 * Retrieve label
 *
 */
public interface IdLabelProvider {
    /**
     * fetch series info
     *
     * @param seriesId
     * @return
     */
    String getSeriesTitle(long seriesId);
}
