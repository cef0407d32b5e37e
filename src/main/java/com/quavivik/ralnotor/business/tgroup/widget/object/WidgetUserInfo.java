package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具相关的用户信息（当前用户、讲师、麦上用户），以JSON交给小工具页面
 */
@Keep
public class WidgetUserInfo {
    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "nickName")
    private String nickName;

    /**
     * The JSON key is "avater", as the widget pages read it.
     */
    @SerializedName(value = "avater")
    private String avater;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
