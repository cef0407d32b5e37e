/*
 * Handles config-type MMP resources by keeping the config JSON from the update check in
 * preferences and building the assembled model from it. onHandleResource tracks a download event,
 * then saves the response string. It saves only when the response parses to a non-empty JSON
 * object, and it also marks the resource's version type as data. generateAssembledResource reads
 * the saved string back, or the bundled asset text when nothing is saved. putConfig then pulls the
 * nested config object into the model, defaulting to an empty object.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.FileUtil;
import com.quavivik.doraemon.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig6;
import app.core.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件资源处理器
 */
public class HJKitConfigResourceHandler implements IHandleResourceStrategy<HJKitConfigAssembledResourceModel> {
    public static final String CONFIG_KEY = "config";
    public static final String STR_CONFIG = "config";

    /**
     * Deprecated no-op. The config flow uses the String overload, because the config check returns
     * a raw string rather than an update model.
     */
    @Deprecated
    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJResourceUpdateModel updateModel) {
    }

    /**
     * 处理config的http请求结果
     *
     * @param context  上下文
     * @param resource 资源
     * @param string   请求结果字符串
     * @param <D>      泛类型
     */
    public <D extends HJKitResource> void onHandleResource(Context context, D resource, String string) {
        // The event is tracked before parsing, so it is recorded even when the response is not
        // valid JSON.
        setBIOnOfflinePageCanUsed(context, resource.getVersion());
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(string);
            // The string forms are compared against an empty object. A response of {} is therefore
            // not saved, and any earlier stored config stays in place.
            if (!jsonObject.toString().equals(object.toString())) {
                // The version type is written before the content, and both go to the
                // application-level preferences rather than the passed context.
                PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                        .putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "data");
                PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(CONFIG_KEY, string);
            }
        } catch (JSONException e) {
            // 无效的 JSON 不保存
        }

    }

    /**
     * 上报进入离线页可用的事件，事件名称 “Bi_config_downloaded”
     *
     * @param context       上下文
     * @param configContent 上报的 config 内容
     */
    private void setBIOnOfflinePageCanUsed(Context context, String configContent) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("app_name", context.getString(R.string.app_name));
        dataMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        dataMap.put("app_channel", AppConfig6.getInstance().getChannel());
        dataMap.put("package_name", STR_CONFIG);
        dataMap.put("config_content", configContent);
        StatisticsManager.getInstance().track(context, "Bi_config_downloaded", dataMap);
    }

    @Override
    public <D extends HJKitResource> HJKitConfigAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        HJKitConfigAssembledResourceModel model = new HJKitConfigAssembledResourceModel();
        // The bundled file lives at doraemon/<type>/<folder name>/<original name> inside assets.
        String relativePath = "doraemon/" + hjKitResource.getHJKitResourceType().toString()
                + File.separator + hjKitResource.getFolderName()
                + File.separator + hjKitResource.getOriginalName();
        // The asset text is read on every call, even when a stored copy exists, because Java
        // evaluates it as the default argument before getString runs.
        String defStr = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                .getString(CONFIG_KEY, FileUtil.readAssetTextFile(context.getAssets(), relativePath));
        model.setContent(defStr);
        putConfig(model);
        return model;
    }

    private void putConfig(HJKitConfigAssembledResourceModel model) {
        JSONObject jsonObject = null;
        try {
            String content = model.getContent();
            JSONObject object = new JSONObject(content);
            // optJSONObject yields null when the key is missing or not an object. A parse failure
            // also leaves jsonObject null.
            jsonObject = object.optJSONObject(CONFIG_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The model's config is never null, so readers can query it without checks.
        model.setConfig(jsonObject == null ? new JSONObject() : jsonObject);
    }
}
