/*
 * Request body describing a scene and its business item, serialized by Gson under the keys in each
 * SerializedName annotation. WidgetEnvironmentAdapter sets scene type 2 and, when a current item
 * exists, business id and type; sceneId keeps its default 0 there.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class SceneRequest {

    @SerializedName("sceneType")
    private int sceneType;

    @SerializedName("sceneId")
    private long sceneId;

    @SerializedName("businessType")
    private int businessType;

    @SerializedName("businessId")
    private String businessId;

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
