package app.core;

/**
 * The channel content screen's loading, asked for by its tab pages by their content type ("0" hot, "1" new): the
 * first page, and the next one when a page is scrolled to its end.
 */
public interface ChannelContentLoadCallback {

    void willLoadData(String fragmentType);

    void willLoadMore(String fragmentType);
}
