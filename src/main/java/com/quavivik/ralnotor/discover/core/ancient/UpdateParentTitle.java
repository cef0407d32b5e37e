package com.quavivik.ralnotor.discover.core.ancient;

/**
 * The screen around a channel page, told the channel's name once the page has loaded it.
 */
public interface UpdateParentTitle {

    void onUpdateParentTitle(String title);
}
