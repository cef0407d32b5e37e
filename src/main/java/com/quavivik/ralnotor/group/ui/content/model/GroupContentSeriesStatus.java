package com.quavivik.ralnotor.group.ui.content.model;

/**
 * The state of a series' lessons on the group content page: still loading, failed, or loaded with none.
 */
public enum GroupContentSeriesStatus {
    GROUP_CONTENT_SERIES_STATUS_LOADING,
    GROUP_CONTENT_SERIES_STATUS_ERROR,
    GROUP_CONTENT_SERIES_STATUS_EMPTY
}
