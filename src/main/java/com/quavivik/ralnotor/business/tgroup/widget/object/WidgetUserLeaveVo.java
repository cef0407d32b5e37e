package com.quavivik.ralnotor.business.tgroup.widget.object;

import java.io.Serializable;

public class WidgetUserLeaveVo implements Serializable {
    private String jsonData;
    private int userId;
    private WidgetCommonInfo widgetCommonInfo;

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public WidgetCommonInfo getWidgetCommonInfo() {
        return widgetCommonInfo;
    }

    public void setWidgetCommonInfo(WidgetCommonInfo widgetCommonInfo) {
        this.widgetCommonInfo = widgetCommonInfo;
    }
}
