package com.quavivik.ralnotor.group.ui.content.model;

/**
 * The state of a load of the group content page (its first page or the next one): loading, loaded, loaded with
 * nothing, or failed.
 */
public enum GroupContentLoadStatus {
    GROUP_CONTENT_LOAD_STATUS_LOADING,
    GROUP_CONTENT_LOAD_STATUS_SUCCESS,
    GROUP_CONTENT_LOAD_STATUS_EMPTY,
    GROUP_CONTENT_LOAD_STATUS_ERROR
}
