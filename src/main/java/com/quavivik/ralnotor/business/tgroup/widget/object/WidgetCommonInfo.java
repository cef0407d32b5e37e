/*
 * Holds the attributes shared by widget broadcasts, mapped by Gson from snake_case keys such as
 * business_type and widget_key to camelCase fields. A missing int key leaves 0 and a missing
 * widget key leaves null, because only keys present in the JSON are set.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具公共对象，类似广播数据中的公共属性
 */
@Keep
public class WidgetCommonInfo {

    /**
     * 业务类型
     */
    @SerializedName("business_type")
    private int businessType;

    /**
     * 场景类型
     */
    @SerializedName("scene_type")
    private int sceneType;

    /**
     * 场景id
     */
    @SerializedName("scene_id")
    private int sceneId;

    /**
     * 小工具key
     */
    @SerializedName("widget_key")
    private String widgetKey;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * May return null when the source JSON had no widget_key.
     */
    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
