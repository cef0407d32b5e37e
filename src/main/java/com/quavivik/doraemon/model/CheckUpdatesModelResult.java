package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of a check-updates request: the update entries of the resources that have one.
 */
public class CheckUpdatesModelResult extends BaseDoraemonModel {

    @SerializedName("data")
    private List<HJResourceUpdateModel> updates;

    public List<HJResourceUpdateModel> getHJResourceUpdateModels() {
        return updates;
    }
}
