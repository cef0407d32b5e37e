package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel;

import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;

/** Reply of the discover home's channels. */
public class TopNavRequestData extends BaseResponseData {
    private TopNavVO data;

    public TopNavVO getData() {
        return data;
    }
}
