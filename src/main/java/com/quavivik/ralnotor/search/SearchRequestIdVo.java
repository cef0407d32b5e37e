package com.quavivik.ralnotor.search;

import java.io.Serializable;

/**
 * The keyword of the current search and the request id that its reports carry.
 */
public class SearchRequestIdVo implements Serializable {

    private String searchKey;

    private String searchRequestId;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchRequestId() {
        return searchRequestId;
    }

    public void setSearchRequestId(String searchRequestId) {
        this.searchRequestId = searchRequestId;
    }
}
