/*
 * Holds a presentation's host, resource root, id and preview address as read by Gson; unlike the
 * request classes, its JSON keys are camelCase.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class PptInfo {
    /**
     * powerPoint主机
     */
    @SerializedName("pptHost")
    private String pptHost;
    /**
     * powerPoint资源路径
     */
    @SerializedName("pptRootUrl")
    private String pptRootUrl;
    /**
     * powerPoint Id
     */
    @SerializedName("pptId")
    private String pptId;
    /**
     * powerPoint预览地址
     */
    @SerializedName("previewUrl")
    private String previewUrl;

    /**
     * Every field is a String, so any key absent from the JSON leaves null and callers must check
     * before use.
     */
    public String getPptId() {
        return pptId;
    }

    public void setPptId(String pptId) {
        this.pptId = pptId;
    }

    public String getPptHost() {
        return pptHost;
    }

    public void setPptHost(String pptHost) {
        this.pptHost = pptHost;
    }

    public String getPptRootUrl() {
        return pptRootUrl;
    }

    public void setPptRootUrl(String pptRootUrl) {
        this.pptRootUrl = pptRootUrl;
    }

    /**
     * previewUrl is returned as given; nothing here joins it with pptHost or pptRootUrl.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
