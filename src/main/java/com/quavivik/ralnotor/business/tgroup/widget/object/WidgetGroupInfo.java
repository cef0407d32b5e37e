/*
 * Carries a group's id and live flag under the JSON keys groupId and isLiving.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具相关的小班信息
 */
@Keep
public class WidgetGroupInfo {
    /**
     * 小班id
     */
    @SerializedName(value = "groupId")
    private long groupId;

    /**
     * 是否在直播中(true：直播中，false：不在直播中)
     */
    @SerializedName(value = "isLiving")
    private boolean isLiving;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isLiving() {
        return isLiving;
    }

    /**
     * The setter is named setLiving while the field and key keep the is prefix. Gson writes the
     * field directly, so the name difference does not affect parsing.
     */
    public void setLiving(boolean living) {
        isLiving = living;
    }
}
