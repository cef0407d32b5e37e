/*
 * Builds the root directories for resources: the offline download root inside the app's internal
 * files directory, and a relative folder inside assets.
 */
package com.quavivik.doraemon.model;

import android.content.Context;

import java.io.File;

import app.core.Logger;

public class DoraemonConstants {
    public static final String DORAEMON = "doraemon";
    public static String getOfflineFilePath(Context context) {
        Logger.i("a_path:" + context.getApplicationContext().getFilesDir().getAbsolutePath() + ",b_path:" + context.getApplicationContext().getFilesDir().getPath());
        // The trailing separator lets callers append the next path segment directly, giving
        // "<filesDir>/doraemon/".
        return context.getApplicationContext().getFilesDir().getPath() + File.separator + "doraemon" + File.separator;
    }
    /**
     * @description 资源存储路径(asset文件夹对应此路径)
     */
    public static String getAssetFilePath(Context context) {
        // Returns the relative path "doraemon/" under the asset root for any context.
        return "doraemon" + File.separator;
    }
}
