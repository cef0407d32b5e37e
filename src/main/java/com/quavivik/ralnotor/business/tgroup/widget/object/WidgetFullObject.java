/*
 * Combines a broadcast's shared widget attributes with the widget's owner and key into one holder
 * with no parsing annotations. Both parts stay null until set, and the widget key appears in each
 * part.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;


/**
 * Description: 服务端广播数据对象融合体
 */
@Keep
public class WidgetFullObject {

    private WidgetCommonInfo widgetCommonInfo;

    private WidgetInfoVo widgetInfoVo;

    public WidgetInfoVo getWidgetInfoVo() {
        return widgetInfoVo;
    }

    public void setWidgetInfoVo(WidgetInfoVo widgetInfoVo) {
        this.widgetInfoVo = widgetInfoVo;
    }

    public WidgetCommonInfo getWidgetCommonInfo() {
        return widgetCommonInfo;
    }

    public void setWidgetCommonInfo(WidgetCommonInfo widgetCommonInfo) {
        this.widgetCommonInfo = widgetCommonInfo;
    }
}
