/*
 * Describes the scene and business a widget runs in. Unlike WidgetCommonInfo, its Gson keys are
 * camelCase: sceneType, sceneId and businessType. The same three values therefore arrive under
 * different JSON names in the two classes.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具运行的上下文环境
 */
@Keep
public class WidgetEnvironment {
    /**
     * 场景类型
     */
    @SerializedName(value = "sceneType")
    private int sceneType;

    /**
     * 场景id
     */
    @SerializedName(value = "sceneId")
    private int sceneId;

    /**
     * 业务类型
     */
    @SerializedName(value = "businessType")
    private int businessType;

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

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
