package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of a hybrid or plugin check-updates request: the resources that have a newer version.
 */
public class CheckUpdatesModelResult extends BaseDoraemonModel {

    @SerializedName("data")
    private List<HJResourceUpdateModel> mHJResourceUpdateModels;

    public List<HJResourceUpdateModel> getHJResourceUpdateModels() {
        return mHJResourceUpdateModels;
    }
}
