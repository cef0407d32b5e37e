/*
 * Loads mmp resources through the resource SDK, turns them into typed objects with parsers from
 * CCMMPParseRegistry, and caches results in memory by workflow tag. On a cache miss, get() builds
 * an HJKitResource from the tag and type, loads its assembled model, parses it and caches any
 * non-null result. When the object is not an instance of the requested class, get() falls back to
 * a JSON default read from the app's assets, which only CONFIG resources can have. checkUpdate2
 * only asks the SDK to check for an update and leaves the cache alone; remove() and clear() drop
 * entries.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过{@link com.quavivik.doraemon.DoraemonSDK}加载并缓存mmp资源，
 * 无法得到指定类型时读取assets中的默认配置
 */
public class CCMMPResourceManager {
    private static final String TAG = CCMMPResourceManager.class.getSimpleName();
    private static volatile CCMMPResourceManager instance;

    public static CCMMPResourceManager getInstance() {
        if (instance == null) {
            synchronized (CCMMPResourceManager.class) {
                if (instance == null) {
                    instance = new CCMMPResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by workflowTag alone, so the resourceType only matters on the call that fills an
     * entry; values are whatever the parser returned.
     */
    private Map<String, Object> cache = new HashMap<String, Object>();

    // 检查mmp资源是否更新
    public void checkUpdate2(Context context, String workflowTag, CCMMPResourceType resourceType) {
        // A null type would make the switch in createResource throw, so it is rejected here.
        if(resourceType == null) {
            Logger.warn(TAG, "CCMMPResourceType is unknown");
            return;
        }

        HJKitResource resource = createResource(workflowTag, resourceType);

        checkResourceUpdate(context, resource);
    }

    private void checkResourceUpdate(Context context, HJKitResource resource) {
        DoraemonSDK.getInstance().checkUpdate(context, resource);
    }

    /**
     * 每个业务对应一个缓存类 判断 cache 中是否存在
     *
     * @param workflowTag    mmp资源标识
     * @param resourceType   mmp资源类型：patch、plugin、hybrid、config
     * @param clazz          后台返回的实体类是"config"的class
     */
    public <T> T get(Context context, String workflowTag, CCMMPResourceType resourceType, Class<T> clazz) {
        // An empty tag or a null type returns null before the cache or the registry is consulted.
        if(TextUtils.isEmpty(workflowTag) || resourceType == null){
            return null;
        }

        // Stays null on a cache hit; loadDefaultConfig then rebuilds it through resolveResource.
        HJKitResource resource = null;

        Object model;
        if (cache.containsKey(workflowTag)) {
            model = cache.get(workflowTag);
        } else {
            // 获取注册的解析类
            ResourceParser parser = CCMMPParseRegistry.getInstance().getParser(workflowTag);

            // Without a parser nothing is loaded or cached, and no default is tried.
            if (parser == null) {
                Logger.error(TAG, "you should register CCMMPParse for parsing data");
                return null;
            }

            resource = createResource(workflowTag, resourceType);
            //load model
            BaseAssembledResourceModel assembledModel = loadModel(context, resource);
            if (assembledModel == null) {
                Logger.warn(TAG, "model(BaseAssembledResourceModel) is null");
                return null;
            }

            // A null parse result is not cached, so the next call loads and parses again.
            model = parser.parse(assembledModel);
            if (model != null) {
                cache.put(workflowTag, model);
            }
        }
        // 使用返回的class对象的Class#isInstance()方法判断对象是否是指定 class 的实例
        return clazz.isInstance(model) ? clazz.cast(model) : loadDefaultConfig(context, resource, workflowTag, resourceType, clazz);
    }

    /**
     * The next get() for this tag reloads and reparses through the SDK.
     */
    public void remove(String name) {
        if (cache.containsKey(name))
            cache.remove(name);
    }

    public void clear() {
        cache.clear();
    }

    /**
     * 调用内嵌资源
     *
     * @param workflowTag    mmp资源标识
     * @param resourceType   mmp资源类型：patch、plugin、hybrid、config
     */
    private <T> T loadDefaultConfig(Context context, HJKitResource resource, String workflowTag, CCMMPResourceType resourceType, Class<T> clazz) {
        // Needed when get() hit the cache, where no resource was built.
        resource = resolveResource(resource, workflowTag, resourceType);

        String jsonString = readDefaultConfigText(context, resource);
        // Only CONFIG warns about a missing default; other types never get text from
        // readDefaultConfigText and return null quietly.
        if (TextUtils.isEmpty(jsonString)) {
            if (resourceType == CCMMPResourceType.CONFIG) {
                Logger.warn(TAG, "you should have default configuration information of '" + workflowTag + "'");
            }
            return null;
        }
        String data = null;
        // Expected shape is a top-level "config" object with a key equal to the resource folder
        // name; for {"config":{"<folder>":{...}}} the inner object's JSON text becomes data.
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject config = jo.optJSONObject("config");

            if (config != null)
                data = config.optString(resource.getFolderName());
            else
                Logger.error(TAG, "'" + workflowTag + "' configuration information is error, must have key of 'config'");
        } catch (JSONException e) {
            Logger.exception(TAG, "getDefaultConfigResource throw JSONException error");
            e.printStackTrace();
        }

        // optString yields an empty string for a missing key, and data stays null after a
        // JSONException or a missing config object; all three cases end here.
        if (TextUtils.isEmpty(data)) {
            Logger.error(TAG, "'" + workflowTag + "' configuration information is error, must have key of '" + resource.getFolderName() + "'");
            return null;
        }
        return JsonUtils.fromJson(data, clazz);
    }

    /**
     * 读取assets/doraemon下的默认配置文本，仅支持CONFIG类型
     */
    private String readDefaultConfigText(Context context, HJKitResource resource) {
        String jsonString = null;
        // The path joins a fixed assets prefix, the type's toString, the folder name and the
        // original name with File.separator.
        if (resource.getHJKitResourceType() == HJKitResourceType.CONFIG) {
            String assetPath = "doraemon/" + resource.getHJKitResourceType().toString() + File.separator + resource.getFolderName()
                    + File.separator + resource.getOriginalName();
            jsonString = FileUtil.readAssetTextFile(context.getAssets(), assetPath);
            Logger.debug(TAG, "assetPath: " + assetPath);
        } else {
            Logger.warn(TAG, "current HJKitResourceType is not HJKitResourceType.CONFIG, " + "so return null. you should check your implementation of parse(BaseAssembledResourceModel model)");
        }
        return jsonString;
    }

    // resource为空时重新创建
    private HJKitResource resolveResource(HJKitResource resource, String workflowTag, CCMMPResourceType resourceType) {
        HJKitResource resolvedResource;
        if (resource == null) {
            resolvedResource = createResource(workflowTag, resourceType);
        } else {
            resolvedResource = resource;
        }
        return resolvedResource;
    }

    /**
     * 创建资源类型 CONFIG、PATCH、PLUGIN和HYBRID
     */
    private HJKitResource createResource(String workflowTag, CCMMPResourceType resourceType) {
        HJKitResourceType type;
        // Each CCMMPResourceType maps to the HJKitResourceType of the same name, and any other
        // constant falls back to CONFIG; the caller must pass a non-null type.
        switch (resourceType) {
            case CONFIG:
                type = HJKitResourceType.CONFIG;
                break;
            case PATCH:
                type = HJKitResourceType.PATCH;
                break;
            case PLUGIN:
                type = HJKitResourceType.PLUGIN;
                break;
            case HYBRID:
                type = HJKitResourceType.HYBRID;
                break;
            default:
                type = HJKitResourceType.CONFIG;
        }

        return new HJKitResource(workflowTag, type);
    }

    /**
     * 通过DoraemonSDK加载资源
     */
    private BaseAssembledResourceModel loadModel(Context context, HJKitResource resource) {
        // The guard keeps a null resource or null type from reaching the SDK.
        HJKitResourceType type = resource == null ? null : resource.getHJKitResourceType();

        if(resource == null || type == null){
            Logger.error(TAG, "resource and resourceType must be initialized");
            return null;
        }

        return DoraemonSDK.getInstance().loadResource(context, resource);
    }

}
