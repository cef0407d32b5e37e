package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData;
import com.quavivik.ralnotor.http.model.BaseResponseData;

/** Reply of the category list. */
public class CategoryRequestData extends BaseResponseData {

    private CategoryData data;

    public CategoryData getData() {
        return data;
    }
}
