/*
 * Picks, saves and updates the local version of each resource, and builds the model that callers
 * load. Version selection reads the stored current version, its type ("asset" or "data") and the
 * history entries from preferences. It also checks the bundled version.txt and whether the version
 * folder exists under the offline path, then writes the chosen version and type back. Loading a
 * resource first returns a model built from the stored version. Separate hybrid, plugin and config
 * update requests then hand their results to the handler for each resource type.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitConfigResourceHandler;
import com.quavivik.doraemon.logic.HJKitHybridResourceHandler;
import com.quavivik.doraemon.logic.HJKitPluginResourceHandler;
import com.quavivik.doraemon.logic.HJKitResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.BackgroundTask;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.NetworkUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import app.core.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源管理SDK
 */

public class DoraemonSDK implements IDoraemon {
    public static final String DORAEMON = "doraemon";
    /**
     * Values written under the current-version-type preference key, telling which copy is in use:
     * bundled asset or downloaded data.
     */
    public final static String TYPE_ASSET = "asset";
    public static final String TYPE_DATA = "data";
    public static final String DATA_PREFIX = "data:/";
    public static final String ASSET_PREFIX = "asset://";
    /**
     * Used both as the empty default for preference reads and as the empty extra argument of every
     * update request.
     */
    public static final String NULL_STRING = "";
    public static final String HISTORY = "history";
    public static final String PREFERENCE_CURRENT_VERSION_PREFIX = "current_doraemon_";
    /**
     * JSON field whose content is passed on from config responses.
     */
    private static final String DATA_KEY = "data";
    private static final String NOT_EXIST_TAG = "-1";
    /**
     * Set only in the foreground step of the deprecated registerResource, after its update check
     * has been started.
     */
    private boolean isRegisterSuccess;

    private DoraemonSDK(){
    }

    /**
     * Double-checked locking; volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile DoraemonSDK sInstance;
    public static DoraemonSDK getInstance(){
        if (sInstance == null){
            synchronized (DoraemonSDK.class){
                if (sInstance == null){
                    sInstance = new DoraemonSDK();
                }
            }
        }
        return sInstance;
    }

    public boolean isRegisterSuccess() {
        return isRegisterSuccess;
    }

    @Override
    @Deprecated
    public void registerResource(final Context context,final HJKitResource resource){
        // Registers the resource under its original name first, so that update results, which are
        // looked up by that name, can find it.
        HJKitResourceManager.put(resource.getOriginalName(), resource);
        TaskScheduler.executeTask(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void input) {
                // Runs version selection off the main thread; the Void result is always null.
                return loadVersion(input);
            }

            @Override
            protected void onPostExecuteForeground(Void data) {
                applyVersion(data);
            }

            protected Void loadVersion(Void input) {
                initLoadVersion(context, resource);
                return null;
            }

            protected void applyVersion(Void data) {
                // Reads back the version that initLoadVersion just stored (default "0") rather
                // than using a return value, then starts the update check.
                String currentVersion = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), "0");
                resource.setVersion(currentVersion);
                checkUpdate(context, resource, null);
                isRegisterSuccess = true;
            }
        });
    }

    /**
     * Returns the version chosen for the resource and stores it and its type. If "asset" is
     * already the stored type, the bundled version is kept without looking at the data folder.
     */
    private static String initLoadVersion(Context context, HJKitResource resource) {
        String assetVersion = getDefaultVersion(context, resource);
        String currentVersion = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), "0");
        String currentVersionType = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), NULL_STRING);
        Logger.info("assetVersion:" + assetVersion + ",currentVersion:" + currentVersion);

        // 如果当前使用的资源类型是asset
        if (TextUtils.equals(TYPE_ASSET, currentVersionType)) {
            // The return value may be empty when no bundled version.txt is found; the stored
            // version is then left as it was, and only the type changes.
            return saveCurrentVersion2Preference(resource, assetVersion, TYPE_ASSET);
        }

        // Any other stored type, including none, goes through the data-folder check.
        return handleDataVersion(context, resource, assetVersion, currentVersion);
    }

    /**
     * Data is chosen only when the current version is non-empty and its folder exists. With no
     * asset history, data also needs assetVersion <= currentVersion; with history, assetVersion
     * must equal one of the two history versions. Otherwise asset wins. Example with no history:
     * asset "1.2", current "1.3" gives data; asset "1.4" gives asset.
     */
    private static String handleDataVersion(Context context, HJKitResource resource, String assetVersion, String currentVersion) {
        boolean isCurrentVersionExistInData = isCurrentVersionExistInData(context, resource, currentVersion);
        ArrayList<VersionHistory> history = getVersionHistoryList(resource);
        // The history list always has two entries, so index 0 (the asset entry) is always present;
        // its type is empty when no asset history was saved.
        if (!TextUtils.isEmpty(currentVersion) && isCurrentVersionExistInData) {
            // data目录下存在当前版本
            if (TextUtils.isEmpty(history.get(0).type)) {
                // 没有asset的历史记录
                if(compareVersion(assetVersion, currentVersion)<=0){
                    return saveCurrentVersion2Preference(resource, currentVersion, TYPE_DATA);
                } else {
                    return saveCurrentVersion2Preference(resource, assetVersion, TYPE_ASSET);
                }
            }else{
                if(checkDefaultInHistory(assetVersion, history)){
                    return saveCurrentVersion2Preference(resource, currentVersion, TYPE_DATA);
                }
            }
        }
        // 其余情况使用asset目录的版本
        return saveCurrentVersion2Preference(resource, assetVersion, TYPE_ASSET);
    }

    /**
     * Compares dot-separated segments, padding the shorter one with "0", so "1.2" equals "1.2.0".
     * Numeric segments compare as numbers: "1.10" vs "1.9" gives 10 > 9, positive. Returns
     * negative, zero or positive.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // A segment that isn't a number, including the empty one from "", falls back to
                // string order: "" vs "1" is negative.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 将asset目录的版本保存到历史记录
    private static void saveDefault2History(HJKitResource resource, String assetVersion) {
        // Stores the bundled version under the asset-folder history key, which
        // getVersionHistoryList reads back as entry 0.
        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfAssetFolderHistory(resource), assetVersion);
    }

    @NonNull
    private static ArrayList<VersionHistory> getVersionHistoryList(HJKitResource resource) {
        // Each entry keeps null type and version when its preference is empty, so callers test the
        // type for emptiness.
        ArrayList<VersionHistory> histories = new ArrayList<>();
        VersionHistory historyOfAsset = new VersionHistory();
        VersionHistory historyOfData = new VersionHistory();
        String assetHistory = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfAssetFolderHistory(resource), NULL_STRING);
        String dataHistory = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(resource), NULL_STRING);
        if (!TextUtils.isEmpty(assetHistory)) {
            historyOfAsset.type = TYPE_ASSET;
            historyOfAsset.version = assetHistory;
        }
        if (!TextUtils.isEmpty(dataHistory)) {
            historyOfData.type = TYPE_DATA;
            historyOfData.version = dataHistory;
        }
        //第一个保存的是asset文件的历史版本；第二个保存的是data目录的历史版本
        histories.add(historyOfAsset);
        histories.add(historyOfData);
        return histories;
    }

    /**
     * True if assetVersion exactly equals either history version; empty entries hold null and
     * never match a non-empty version.
     */
    private static boolean checkDefaultInHistory(String assetVersion, ArrayList<VersionHistory> history) {
        for (int i = 0; i < history.size(); i++) {
            if (TextUtils.equals(assetVersion, history.get(i).version)) {
                return true;
            }
        }
        return false;
    }


    private static String saveCurrentVersion2Preference(HJKitResource resource, String version, String type) {
        // An empty version would overwrite the stored one, so it is skipped; the type is always
        // written, and the given version is returned unchanged.
        if (!TextUtils.isEmpty(version)) {
            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), version);
        }
        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), type);
        return version;
    }


    private static boolean isCurrentVersionExistInData(Context context, HJKitResource resource, String currentVersion) {
        // Layout: offline root + type name + "/" + lower-case name + "/" + version. exists() is
        // true for a file or a folder at that path.
        String folderpath = DoraemonConstants.getOfflineFilePath(context) + resource.getHJKitResourceType().getName() + File.separator + resource.getLowerCaseName() + File.separator + currentVersion;
        File resFolder = new File(folderpath);
        if (resFolder.exists()) {
            return true;
        }
        return false;
    }

    private static String getDefaultVersion(Context context, HJKitResource resource) {
        String assetVersion = getDefaultResourceVersion(context, resource);
        // Turns a missing version.txt into "" so that compareVersion and TextUtils never see null.
        if(assetVersion == null){
            assetVersion = "";
        }
        return assetVersion;
    }

    public static String getDefaultResourceVersion(Context context, HJKitResource resource) {
        // Config resources have no bundled version file, so "" is returned for them, as for null
        // arguments.
        if(context == null || resource == null || resource.getHJKitResourceType() == HJKitResourceType.CONFIG) return "";

        // Reads assets at doraemon/<type name>/<folder name>/version.txt.
        return AssetUtils.getStringFromAssets(context, DORAEMON + File.separator + resource.getHJKitResourceType().getName() + File.separator + resource.getFolderName() + File.separator + "version.txt");
    }

    /**
     * One history slot: type is "asset" or "data" when set, and version is the stored string.
     */
    static class VersionHistory {
        String type;
        String version;

        private VersionHistory() {
        }
    }


    @Override
    @Deprecated
    public void registerResources(Context context, List<HJKitResource> resources) {
        // 遍历注册
        for (HJKitResource hjKitResource : resources) {
            // Each resource gets its own background task; the order in which they finish is not
            // set.
            registerResource(context, hjKitResource);
        }
    }

    /**
     * Becomes true after the first config check succeeds in checkUpdate, so later checks on this
     * instance skip the config request; loadConfigFromNet neither reads nor sets it.
     */
    private boolean isConfigRequested=false;
    /**
     * Fetches config for one resource and hands its "data" object to the callback, as a raw JSON
     * string when dClass is String, else parsed into dClass.
     */
    public <D extends Serializable> void loadConfigFromNet(final Context context,final HJKitResource resource,
                                                           final Class<D> dClass,final LoadConfigCallback<D> callback) {
        final List<HJKitResource> resources = new ArrayList<>();
        resources.add(resource);
        DoraemonAPI.checkUpdateConfig(context, resources, NULL_STRING, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int code, String result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                // The raw result is passed to the config handler before the callback runs.
                handleCheckConfigUpdateSuccessResult(context, resource, result);
                // 配置从网络获取
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.optJSONObject(DATA_KEY);
                    // A response without a "data" object, or one that fails to parse, leaves data
                    // null, and then neither callback method is called.
                    data = jsonObject == null ? null : jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(data!=null){
                    if(dClass== String.class) {
                        if (callback != null) {
                            callback.onSuccess(code, (D) data, headers);
                        }
                    }else{
                        D config = JsonUtils.fromJson(data, dClass);
                        if (callback != null) {
                            callback.onSuccess(code, config, headers);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                // 从网络获取失败
                if (callback != null) {
                    // Failures always pass a null config.
                    callback.onFail(code, null, headers);
                }
            }
        });
    }

    @Override
    public void loadResource(final Context context, final HJKitResource resource, final DoraemonCallback callback) {

        // Adapts DoraemonCallback to LoadResourceCallback, so a force update from the check also
        // reaches the caller.
        loadResource(context, resource, new LoadResourceCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D result) {
                callback.onPreparedFinished(result);
            }
        });
    }

    @Deprecated
    public void loadResource(final Context context, final HJKitResource resource, final LoadResourceCallback callback) {
        // init registers the resource if needed and picks its version before anything is built.
        final HJKitResource nowResource = init(context, resource);
        // 先进行本地的更新操作
        if (callback != null) {
            // The callback gets the local model at once; a hybrid force update from the check that
            // follows may call it again with an online-only model.
            callback.onPreparedFinished(getLoadResourceModel(context, nowResource));
        }
        // No update request is sent while offline; the local model stays the only result.
        if (NetworkUtils.isNetworkAvailable(context)) {
            checkUpdate(context, nowResource, callback);
        }
    }

    @Override
    public BaseAssembledResourceModel loadResource(final Context context, final HJKitResource resource) {
        // Synchronous variant: picks the version and returns the local model without any network
        // check.
        final HJKitResource nowResource = init(context, resource);
        return getLoadResourceModel(context, nowResource);
    }

    @Override
    public void sync(final Context context, final List<HJKitResource> resources) {
        // Version selection for all resources runs in the first runnable; the batched update check
        // is passed as the callback runnable.
        TaskScheduler.executeWithCallback(new Runnable() {
            @Override
            public void run() {
                for (HJKitResource resource : resources){
                    init(context, resource);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                checkUpdate(context, resources, null);
            }
        });
    }

    /**
     * Registers the resource if its original name is unknown, then selects and stores its version.
     * An empty result (no bundled version) is set as is; getLoadResourceModel later reads the
     * stored value again.
     */
    private HJKitResource init(final Context context, HJKitResource resource) {
        // 如果未注册
        if (HJKitResourceManager.get(resource.getOriginalName()) == null) {
            HJKitResourceManager.put(resource.getOriginalName(), resource);
        }
        final HJKitResource nowResource = resource;
        String currentVersion = initLoadVersion(context, nowResource);
        resource.setVersion(currentVersion);
        return resource;
    }

    private static<T extends HJKitResource> BaseAssembledResourceModel getLoadResourceModel(Context context, T resource) {
        // The preference wins over whatever version the resource already holds; "0" is the default
        // when nothing is stored.
        String currentVersion = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), "0");
        resource.setVersion(currentVersion);
        Logger.info("Doraemon: getCurrentResourceVersion:" + currentVersion);

        switch (resource.getHJKitResourceType()) {
            case HYBRID:
                return new HJKitHybridResourceHandler().generateAssembledResource(context, resource);

            case CONFIG:
                return new HJKitConfigResourceHandler().generateAssembledResource(context, resource);

            case PLUGIN:
                return new HJKitPluginResourceHandler().generateAssembledResource(context, resource);
        }
        // Returned for any type other than HYBRID, CONFIG or PLUGIN.
        return null;
    }

    public HJKitResource getHjKitResource(String name) {
        return HJKitResourceManager.get(name);
    }

    public void checkUpdate(Context context, HJKitResource resource){
        Logger.info("check update :" + resource.getOriginalName() + "version:" + resource.getVersion());
        // Re-runs version selection so the request reports the version stored at this moment.
        init(context, resource);
        List<HJKitResource> resources = new ArrayList<>();
        resources.add(resource);
        checkUpdate(context, resources, null);
    }

    public void checkUpdate(Context context, final HJKitResource resource, final LoadResourceCallback callback) {
        Logger.info("check update :" + resource.getOriginalName() + "version:" + resource.getVersion());
        init(context, resource);
        List<HJKitResource> resources = new ArrayList<>();
        resources.add(resource);
        checkUpdate(context, resources, callback);
    }

    /**
     * Sends hybrid, plugin and config requests for the same list. Hybrid and plugin results share
     * one handler, which picks the action from each registered resource's type.
     */
    public void checkUpdate(final Context context, final List<HJKitResource> resources, final LoadResourceCallback callback) {
        Logger.info("Doraemon: check update start");
        DoraemonAPI.checkUpdateHybrid(context, resources, NULL_STRING, new ResponseCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(int code, CheckUpdatesModelResult result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                Logger.info("Doraemon: check update result success.");
                handleCheckUpdateSuccessResult(context, result, callback);
            }

            @Override
            public void onFail(int code, CheckUpdatesModelResult result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                Logger.error("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + code);
            }
        });
        DoraemonAPI.checkUpdatePlugin(context, resources, NULL_STRING, new ResponseCallback<CheckUpdatesModelResult>() {
            @Override
            public void onSuccess(int code, CheckUpdatesModelResult result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                Logger.info("Doraemon: check update result success.");
                handleCheckUpdateSuccessResult(context, result, callback);
            }

            @Override
            public void onFail(int code, CheckUpdatesModelResult result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                Logger.error("Doraemon: check update result fail, error message:" + result.getMessage() +",code:" + code);
            }
        });

        if(!isConfigRequested){
            DoraemonAPI.checkUpdateConfig(context, resources, NULL_STRING, new ResponseCallback<String>() {
                @Override
                public void onSuccess(int code, String result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                    Logger.info("Doraemon: check update config result success.");
                    // Only a success sets the flag; after a failure the next check requests config
                    // again.
                    isConfigRequested = true;
                    // The same raw response goes to the config handler once for every resource in
                    // the list.
                    for(HJKitResource resource:resources){
                        handleCheckConfigUpdateSuccessResult(context, resource, result);
                    }
                }

                @Override
                public void onFail(int code, String result, Map<String, String> headers, boolean result_json_array, long cursor, String status) {
                    Logger.error("Doraemon: check update config result fail, error message:" + result +",code:" + code);
                }
            });
        }
    }

    //处理配置项更新结果
    private void handleCheckConfigUpdateSuccessResult(Context context, HJKitResource resource, String result) {
        if (!TextUtils.isEmpty(result)) {
            // Passes on only the "data" field of the response.
            String data = unWrapper(result);
            new HJKitConfigResourceHandler().onHandleResource(context, resource, data);
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }
    @Deprecated
    private void handleCheckConfigUpdateSuccessResult(Context context, String result) {
        // Resolves the registered resource stored under the name "config.json".
        handleCheckConfigUpdateSuccessResult(context, HJKitResourceManager.get("config.json"), result);
    }

    //解包
    private String unWrapper(String data) {
        // Returns "" when the string isn't a JSON object; optString also gives "" when the field
        // is missing.
        String result = NULL_STRING;
        try {
            result = new JSONObject(data).optString(DATA_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void handleCheckUpdateSuccessResult(Context context, CheckUpdatesModelResult result, final LoadResourceCallback callback) {
        // A null result or a null model list only logs an error, and the callback is not called.
        if (result != null && result.getHJResourceUpdateModels() != null) {
            for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {
                HJResourceUpdateModel resourceModel = result.getHJResourceUpdateModels().get(i);
                //check update结果中的name是origin name
                String name = resourceModel.getName();

                // Models whose name isn't registered, or whose resource has no type, are skipped.
                HJKitResource mKitResource = HJKitResourceManager.get(name);
                if (mKitResource == null || mKitResource.getHJKitResourceType() == null) {
                    continue;
                }
                // The BI event is sent before the type handler runs, for every matched model.
                uploadBIOnCheckUpdateSuccess(context, resourceModel, mKitResource);
                switch (mKitResource.getHJKitResourceType()) {
                    case PLUGIN:
                        new HJKitPluginResourceHandler().onHandleResource(context, mKitResource, resourceModel);
                        break;

                    case HYBRID:
                        boolean isForceUpdate = resourceModel.isForce();
                        String forceUpdateUrl = resourceModel.getBaseOnlineUrl();
                        // On a force update the caller gets an online-only model with the server
                        // URL, and observers get FORCE_UPDATE_NEEDED with the URL under
                        // "force_update_url".
                        if (isForceUpdate) {
                            HJKitHybridAssembledResourceModel mAssemblyResource = new HJKitHybridAssembledResourceModel();
                            mAssemblyResource.setMustOnline(true);
                            mAssemblyResource.setBaseOnlineUrl(forceUpdateUrl);
                            if (callback != null) {
                                callback.onPreparedFinished(mAssemblyResource);
                            }
                            HashMap<String, Object> forceUpdateMap = new HashMap<>();
                            forceUpdateMap.put("force_update_url", forceUpdateUrl);
                            DoraemonStatusHelper.getInstance().onStateChanged(mKitResource, DoraemonStatus.FORCE_UPDATE_NEEDED, forceUpdateMap);
                        }
                        // The hybrid handler runs whether the update is forced or not.
                        new HJKitHybridResourceHandler().onHandleResource(context, mKitResource, resourceModel);
                        break;
                    default:
                        break;
                }

            }
        } else {
            Logger.error("Doraemon: check update result is null");
        }
    }

    private void uploadBIOnCheckUpdateSuccess(Context context, HJResourceUpdateModel resourceModel, HJKitResource mKitResource) {
        // An empty key means a type outside the three cases, and then nothing is uploaded.
        String BIKey = "";
        switch (mKitResource.getHJKitResourceType()){
            case CONFIG:
                BIKey = "Bi_config_haveUpdate";
                break;

            case PLUGIN:
                BIKey = "Bi_plugin_haveUpdate";
                break;

            case HYBRID:
                BIKey = "Bi_offlinepackage_haveUpdate";
                break;
        }
        if(!TextUtils.isEmpty(BIKey)){
            BIUtil.upload(context, BIKey, resourceModel);
        }
    }

    @Deprecated
    public void clear(){
    }

    @Deprecated
    public interface OnDoraemonStateListener {
        void onStateChanged(HJKitResource hjKitResource, int state);

        void forceUpdateOnlineUrl(String mOnlineUrl);
    }

    /**
     * Held only through its getter and setter in this class.
     */
    @Deprecated
    private OnDoraemonStateListener mOnDoraemonStateListener;
    @Deprecated
    public OnDoraemonStateListener getOnDoraemonStateListener() {
        return mOnDoraemonStateListener;
    }
    @Deprecated
    public void setOnDoraemonStateListener(OnDoraemonStateListener mOnDoraemonStateListener) {
        this.mOnDoraemonStateListener = mOnDoraemonStateListener;
    }

    /**
     * Called with the assembled model; it may be called more than once per load.
     */
    public interface LoadResourceCallback{
        <D extends BaseAssembledResourceModel> void onPreparedFinished(D result);
    }
}
