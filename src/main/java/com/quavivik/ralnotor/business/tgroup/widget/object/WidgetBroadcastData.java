/*
 * Bundles a broadcast's shared widget attributes with its payload, which stays an unparsed JSON
 * string to be decoded separately.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;


/**
 * Description: 服务端广播数据
 */
@Keep
public class WidgetBroadcastData {

    /**
     * Shared attributes such as business, scene and widget key, kept as their own object.
     */
    private WidgetCommonInfo widgetCommonInfo;

    /**
     * 实际的广播内容
     */
    private String jsonData;

    public WidgetCommonInfo getWidgetCommonInfo() {
        return widgetCommonInfo;
    }

    public void setWidgetCommonInfo(WidgetCommonInfo widgetCommonInfo) {
        this.widgetCommonInfo = widgetCommonInfo;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
