package com.quavivik.doraemon.util;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * The preference keys kept per resource: its current version, the type of copy in use (asset or
 * data) and the versions last used from each.
 */
public class PathUtil {

    public static String getPreferenceKeyOfCurrentVersion(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + resource.getOriginalName();
    }

    public static String getPreferenceKeyOfCurrentVersionType(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + "type_" + resource.getOriginalName();
    }

    public static String getPreferenceKeyOfAssetFolderHistory(HJKitResource resource) {
        return DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_ASSET + "_" + resource.getOriginalName();
    }

    public static String getPreferenceKeyOfDataDataFolderHistory(HJKitResource resource) {
        return DoraemonSDK.HISTORY + "_" + DoraemonSDK.TYPE_DATA + "_" + resource.getOriginalName();
    }
}
