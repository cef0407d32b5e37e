package com.quavivik.widget.bi;

/**
 * What a widget's analytics events carry: the widget, its scene and its business.
 */
public class BIParameter {
    private String widgetKey;

    private int sceneId;

    private int sceneType;

    private String businessId;

    private int businessType;

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    @Override
    public String toString() {
        return "widget_key=" + widgetKey + " scene_id=" + sceneId + " scene_type=" + sceneType
                + " business_id=" + businessId + " business_type=" + businessType;
    }
}
