package com.quavivik.ralnotor.discover.core.weike.data.model;

import com.quavivik.ralnotor.http.model.BaseResponseData;

import java.util.List;

/** Reply of the course category list that the short-course filter shows. */
public class CategoryResult extends BaseResponseData {

    private List<CategoryVo> data;

    public List<CategoryVo> getData() {
        return data;
    }
}
