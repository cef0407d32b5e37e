/*
 * Holds a target url, a map of form field names to values and a redirect url, all filled by Gson
 * from the response keys in the annotations.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.TreeMap;

import app.core.PayApi;

/**
 * 即时支付\网银支付支付数据实体
 */
public class ImmediatelyPayData implements Serializable {

    /**
     * A TreeMap, so iterating the form fields visits their names in sorted key order.
     */
    @SerializedName("formData")
    private TreeMap<String, Object> formData;

    @SerializedName("url")
    private String url;

    /**
     * Computed at construction from PayApi's base URL, so PayApi.getInstance() must be usable
     * before any instance is built. Gson runs this initializer through the default constructor and
     * overwrites the value only when the JSON has a redirectUrl key. A base URL B yields B +
     * "/app/redirect.html".
     */
    @SerializedName("redirectUrl")
    private String redirectUrl = PayApi.getInstance().getBaseUrl() + "/app/redirect.html";

    public TreeMap<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(TreeMap<String, Object> formData) {
        this.formData = formData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ImmediatelyPayData{");
        sb.append("formData=").append(formData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", redirectUrl='").append(redirectUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
