package com.quavivik.ralnotor.discover.core.trend.data.apimodel;

import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;

/** Reply of the discover home's channel list. */
public class TopNavListResult extends BaseResponseData {

    private TopNavVO data;

    public TopNavVO getData() {
        return data;
    }
}
