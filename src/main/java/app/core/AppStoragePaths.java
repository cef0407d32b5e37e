/*
 * Builds the app's storage root from one storage entry, chosen from NetworkUtils.getSdInfoList by
 * an index kept in PreferenceStore, followed by "/HJApp/" and the package name.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.common.model.SDInfo;

import java.util.List;

/**
 * 存储位置
 */
public class AppStoragePaths {

    /**
     * 存储路径
     */
    public static final String APP_DIR = "/HJApp/";


    /**
     * @param context 上下文
     * @return 存储路径根目录
     */
    public static SDInfo selectSdInfo(Context context, long timeTick) {
        int selectorIndex = 0;
        List<SDInfo> list = NetworkUtils.getSdInfoList(context);

        int storeIndex = PreferenceStore.
                getInstance()
                .getLocationSet(timeTick);
        // An index past the end of the list falls back to 0; for example, stored index 3 with a
        // two-entry list picks entry 0.
        selectorIndex = (storeIndex >= list.size()) ? 0 : storeIndex;

        return list.get(selectorIndex);
    }

    public static String getAppPath(Context context, long timeTick) {
        // Gives an empty string when no entry is selected; otherwise an entry path such as
        // /storage/x becomes /storage/x/HJApp/ plus the package name.
        return selectSdInfo(context, timeTick) != null ? selectSdInfo(context, timeTick).getPath() + AppStoragePaths.APP_DIR + context.getPackageName() : "";
    }
}
