package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具发起的通知（图标、标题、内容），在直播间以浮动提示显示
 */
@Keep
public class WidgetNotify {
    @SerializedName(value = "icon")
    private String icon;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "content")
    private String content;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
