package com.quavivik.doraemon.util;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * The preference keys under which each resource's versions are kept: the version in use, where it
 * comes from (asset or data), and the last bundled and downloaded versions seen.
 */
public class PathUtil {

    private static String resourceKey(HJKitResource resource) {
        return resource.getHJKitResourceType().getName() + "_" + resource.getLowerCaseName();
    }

    /**
     * The version in use.
     */
    public static String getCurrentPreferenceKey(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + resourceKey(resource);
    }

    /**
     * The same key as getCurrentPreferenceKey: a downloaded version becomes the version in use.
     */
    public static String getPreferenceKeyOfCurrentVersion(HJKitResource resource) {
        return getCurrentPreferenceKey(resource);
    }

    /**
     * Where the version in use comes from: DoraemonSDK.TYPE_ASSET or TYPE_DATA.
     */
    public static String getPreferenceKeyOfCurrentVersionType(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + "type_" + resourceKey(resource);
    }

    public static String getPreferenceKeyOfAssetFolderHistory(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_ASSET + "_"
                + resourceKey(resource);
    }

    public static String getPreferenceKeyOfDataDataFolderHistory(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_DATA + "_"
                + resourceKey(resource);
    }
}
