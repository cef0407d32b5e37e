/*
 * Models the JSON body of an update-check request: a top-level action string plus a nested data
 * object, with Gson annotations mapping each field to a snake_case key. The nested builder fills
 * one data object and one request, and build links them before returning the request.
 */
package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.core.JsonUtils;

public class CheckUpdateParam implements Serializable {

    @SerializedName("action")
    public String action = "";

    @SerializedName("data")
    public ParamData data;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class ParamData implements Serializable {

        @SerializedName("app_name")
        public String appAlias;

        @SerializedName("version_code")
        public String versionCode;

        @SerializedName("sdk_version")
        public String sdkVersion;

        @SerializedName("channel")
        public String channel;

        @SerializedName("user_agent")
        public String userAgent;
    }

    public static class CheckUpdateParamBuilder {

        private CheckUpdateParam checkUpdateParam = new CheckUpdateParam();

        private ParamData paramData = new ParamData();

        public CheckUpdateParamBuilder appAlias(String appAlias) {
            paramData.appAlias = appAlias;
            return this;
        }

        public CheckUpdateParamBuilder versionCode(String versionCode) {
            paramData.versionCode = versionCode;
            return this;
        }

        public CheckUpdateParamBuilder sdkVersion(String sdkVersion) {
            paramData.sdkVersion = sdkVersion;
            return this;
        }

        public CheckUpdateParamBuilder channel(String channel) {
            paramData.channel = channel;
            return this;
        }

        public CheckUpdateParamBuilder userAgent(String userAgent) {
            paramData.userAgent = userAgent;
            return this;
        }

        public CheckUpdateParamBuilder action(String action) {
            checkUpdateParam.action = action;
            return this;
        }

        public CheckUpdateParam build() {
            // Build returns the builder's own instances, so setter calls made after build still
            // change that returned object.
            checkUpdateParam.data = paramData;
            return checkUpdateParam;
        }
    }
}
