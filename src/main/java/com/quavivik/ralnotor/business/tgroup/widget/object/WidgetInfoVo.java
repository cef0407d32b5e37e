/*
 * Maps a widget's owner id and key from the owner_id and widget_key JSON keys. The owner id is a
 * long, so values beyond the int range are kept.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具相关信息
 */
@Keep
public class WidgetInfoVo {
    /**
     * 小工具拥有者id
     */
    @SerializedName("owner_id")
    private long ownerId;

    /**
     * 小工具key
     */
    @SerializedName("widget_key")
    private String widgetKey;

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
