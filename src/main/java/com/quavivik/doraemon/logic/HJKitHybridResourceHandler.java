/*
 * Downloads, verifies and unpacks hybrid MMP packages, and turns the installed package into local
 * paths for its main page. onHandleResource stores the resource in a field, derives a zip path and
 * a per-version unzip folder, and starts a download. The download callback checks the file's MD5
 * against the server hash and unzips only on a match. A non-empty unzipped folder then records the
 * new version with type data in preferences. Each step reports its state for the stored resource.
 * generateAssembledResource loads mmpconfig.json from assets or data, and on failure falls back
 * once to the bundled version.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.doraemon.util.UnZipProcessor;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

import app.core.AppConfig6;
import app.core.FileDownloadInfo;
import app.core.FileUtils3;
import app.core.Logger;

/**
 * 混合型MMP资源包处理器
 */

public class HJKitHybridResourceHandler implements IHandleResourceStrategy<HJKitHybridAssembledResourceModel> {
    /**
     * Set by onHandleResource and read later by the asynchronous download and unzip callbacks.
     * Every status update therefore refers to the most recently handled resource.
     */
    private HJKitResource mHJKitResource;
    public final static String UTF_8 = "UTF-8";

    /**
     * 下载资源
     *
     * @param context       上下文
     * @param updateModel   资源元数据
     * @param filePath      资源下载路径
     * @param unZipFilePath 资源解压路径
     */
    private void download(final Context context, final HJResourceUpdateModel updateModel,
                          final String filePath, final String unZipFilePath, final String version) {
        // The reported states run DOWNLOADING, DOWNLOADED, VERIFIED or VERIFY_FAILED, then
        // UNZIPPED or UNZIP_FAILED. A failed download reports DOWNLOAD_FAILED instead.
        RestVolleyDownload download = new RestVolleyDownload(context);
        download.url(updateModel.getDownloadUrl())
                .download(filePath, new RestVolleyDownload.DownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                        Logger.log("download start:"
                                + updateModel.getDownloadUrl() + ",filepath:" + filePath);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File file, int status, FileDownloadInfo downloadInfo) {
                        Logger.log("download success, file path:" + file.getPath());
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                        // A hash mismatch ends the flow after VERIFY_FAILED. Nothing is unzipped
                        // and no version is recorded.
                        if (verifyMD5(file, updateModel)) {
                            unZip(context, updateModel, file, unZipFilePath, filePath, version);
                        }
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception e, int status, FileDownloadInfo downloadInfo) {
                        Logger.log("download failure, code:" + status + ", exception: " + e);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
                    }

                    // Progress is not reported.
                    @Override
                    public void onDownloadProgress(String url, long done, long total, File file, int status, FileDownloadInfo downloadInfo) {

                    }
                });
    }

    private boolean verifyMD5(File file, HJResourceUpdateModel updateModel) {
        boolean md5 = verifyFileMD5(file, updateModel.getHash());
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, md5 ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return md5;
    }

    private boolean verifyFileMD5(File file, String md5) {
        String md51 = null;
        try {
            md51 = MD5Util.getFileMD5String(file);
            Logger.log("md5:" + md51 + ",hash:" + md5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null digest from an IOException fails, and so does an empty one. Otherwise the
        // comparison is exact and case-sensitive, so the server hash must match MD5Util's letter
        // case.
        return !TextUtils.isEmpty(md51) && TextUtils.equals(md51, md5);
    }

    /**
     * 解压
     *  @param context       context
     * @param updateModel   资源元数据
     * @param file          需要进行解压的压缩文件
     * @param unZipFilePath 解压文件存放的路径
     * @param filePath      资源下载路径
     */
    private void unZip(final Context context, final HJResourceUpdateModel updateModel, final File file, final String unZipFilePath, final String filePath, final String version) {
        UnZipProcessor.unZip(file, unZipFilePath, new UnZipProcessor.Callback() {
            @Override
            public void onUnZipComplete(String folder) {
                // The zip is deleted as soon as unzipping completes, whether the unzip produced a
                // folder or not.
                FileUtils3.deleteDirectory(filePath);
                // An empty folder name is the unzip failure signal.
                if (!TextUtils.isEmpty(folder)) {
                    // The folder name is appended directly, which relies on unZipFilePath ending
                    // with a separator.
                    File file = new File(unZipFilePath + folder);
                    if (file.exists() && file.listFiles().length > 0) {
                        Logger.log("unzip success,filepath:" + unZipFilePath);
                        BIUtil.upload(context, "Bi_offlinepackage_downloaded", updateModel);
                        // The version and the data type are stored only after a verified,
                        // non-empty unzip. A data type therefore points at a version folder that
                        // had files when it was written.
                        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                                .putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource), updateModel.getVersion());
                        PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                                .putString(PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource), "data");
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIPPED);
                    } else {
                        Logger.log("unzip file do not exist");
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIP_FAILED);
                    }
                } else {
                    Logger.log("unzip failure");
                    DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIP_FAILED);
                }
            }
        });
    }


    /**
     * 处理混合型资源包的http请求结果
     *
     * @param context           上下文
     * @param hjKitResource     资源
     * @param hjResourceUpdateModel 相应的接口返回结果
     * @param <D>               泛类型
     */
    @Override
    public <D extends HJKitResource> void onHandleResource(final Context context, D hjKitResource, final HJResourceUpdateModel hjResourceUpdateModel) {
        this.mHJKitResource = hjKitResource;
        // The layout is <offline dir><type>/<lowercase name>.zip with an unzip folder of <offline
        // dir><type>/<lowercase name>/<version>/. For example, name home at version 2.0 gives
        // .../home.zip and .../home/2.0/. This uses the type's toString while
        // getCurrentResourcePath uses getName, so both must give the same text for installed files
        // to be found.
        String relativePath = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType().toString() + File.separator;
        String filePath = relativePath + hjKitResource.getLowerCaseName() + ".zip";
        String unZipFilePath = relativePath + hjKitResource.getLowerCaseName() + File.separator + hjResourceUpdateModel.getVersion() + File.separator;
        download(context, hjResourceUpdateModel, filePath, unZipFilePath, hjResourceUpdateModel.getVersion());
    }

    /**
     * Counts asset fallbacks made by this handler instance. A MAX_COUNT of 1 permits one recursive
     * retry, which stops endless recursion when the bundled version also has no config.
     */
    private int mCount = 0;
    public static final int MAX_COUNT = 1;

    /**
     * 生成离线资源结果
     *
     * @param context       上下文
     * @param hjKitResource 资源
     * @param <D>           泛类型
     * @return 混合型资源处理器的处理结果
     */
    @Override
    public <D extends HJKitResource> HJKitHybridAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        // When nothing is stored, the type is empty and matches neither branch. The config stays
        // null and the asset fallback below runs.
        String type = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");
        HJKitHybridPackageConfig hjKitHybridPackageConfig = null;
        String mAssetPath = "";
        String local = "";
        if (TextUtils.equals(type, "asset")) {
            mAssetPath = getCurrentAssetResourcePath(context, hjKitResource);
            hjKitHybridPackageConfig = getAssetHJKitHybridPackageConfig(context, mAssetPath);
            local = "asset://";
        } else if (TextUtils.equals(type, "data")) {
            mAssetPath = getCurrentResourcePath(context, hjKitResource);
            // If the path is empty, the lookup reads /mmpconfig.json. If readFile then returns
            // null, String.valueOf turns it into the text null, which Gson parses to a null
            // config.
            hjKitHybridPackageConfig = getHJKitHybridPackageConfig(mAssetPath);
            local = "data:/";
            // 记录data中的数据版本
            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(hjKitResource), hjKitResource.getVersion());
        }
        HJKitHybridAssembledResourceModel hjKitHybridAssembledResourceModel = new HJKitHybridAssembledResourceModel();
        // Fallback: the bundled default version is stored with type asset, copied into the
        // resource, and this method is called again. That second call takes the asset branch.
        if (hjKitHybridPackageConfig == null && mCount < MAX_COUNT) {
            // 更换为 asset 中预置的版本并递归调用
            String version = getDefaultVersion(context, hjKitResource);
            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersion(hjKitResource), version);
            PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "asset");
            hjKitResource.setVersion(version);
            ++mCount;
            hjKitHybridAssembledResourceModel = generateAssembledResource(context, hjKitResource);
        } else if (hjKitHybridPackageConfig != null) {
            hjKitHybridAssembledResourceModel.setHJKitHybridPackageConfig(hjKitHybridPackageConfig);
            String mainPagePath = local + mAssetPath + File.separator + hjKitHybridPackageConfig.getMainFileName();
            String baseLocalPath = local + mAssetPath + File.separator;
            String baseOnlineUrl = "";
            // The main online URL stays empty unless the model supplies a base online URL.
            if (hjKitHybridAssembledResourceModel.getBaseOnlineUrl() != null) {
                baseOnlineUrl = hjKitHybridAssembledResourceModel.getBaseOnlineUrl() + hjKitHybridPackageConfig.getMainFileName();
            } else {
                Logger.log("config is null or base online url is null.");
            }
            hjKitHybridAssembledResourceModel.setMainPagePath(mainPagePath);
            hjKitHybridAssembledResourceModel.setBaseLocalPath(baseLocalPath);
            hjKitHybridAssembledResourceModel.setMainOnlineUrl(baseOnlineUrl);
            Logger.log("generate Assembled Resource, path:" + mainPagePath);
        }
        return hjKitHybridAssembledResourceModel;
    }

    /**
     * 获取当前 asset 中资源的路径
     *
     * @param context       上下文
     * @param hjKitResource 资源
     * @param <D>           泛类型
     * @return 路径
     */
    private <D extends HJKitResource> String getCurrentAssetResourcePath(Context context, D hjKitResource) {
        // Returns an empty string when the asset folder is absent or empty, which makes the config
        // lookup fail and triggers the fallback.
        String path = "doraemon" + File.separator + hjKitResource.getHJKitResourceType().getName() + File.separator + hjKitResource.getLowerCaseName() + File.separator + hjKitResource.getVersion();
        String[] assets = AssetUtils.getFileListFromAssets(context, path);
        if (assets != null && assets.length > 0) {
            return path;
        } else {
            return "";
        }
    }

    /**
     * 获取当前 data 中资源的路径
     *
     * @param context       上下文
     * @param hjKitResource 资源
     * @param <D>           泛类型
     * @return 路径
     */
    private <D extends HJKitResource> String getCurrentResourcePath(Context context, D hjKitResource) {
        // The version folder must exist and contain at least one entry to count as installed.
        String path = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType().getName() + File.separator + hjKitResource.getLowerCaseName() + File.separator + hjKitResource.getVersion();
        File file = new File(path);
        if (file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
            return file.getPath();
        } else {
            return "";
        }
    }

    /**
     * 获取 asset 中的配置信息
     *
     * @param path 资源路径
     * @return 配置信息
     */
    @Nullable
    private HJKitHybridPackageConfig getAssetHJKitHybridPackageConfig(Context context, String path) {
        HJKitHybridPackageConfig packageConfig = null;
        try {
            Gson gson = new Gson();
            // The package config is expected at the root of the version folder in both assets and
            // data.
            String configPath = path + File.separator + "mmpconfig.json";
            packageConfig = gson.fromJson(AssetUtils.getStringFromAssets(context, configPath), HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return packageConfig;
    }

    /**
     * 获取 data 中的配置信息
     *
     * @param path 资源路径
     * @return 配置信息
     */
    @Nullable
    private HJKitHybridPackageConfig getHJKitHybridPackageConfig(String path) {
        HJKitHybridPackageConfig packageConfig = null;
        try {
            Gson gson = new Gson();
            packageConfig = gson.fromJson(getConfigString(path), HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return packageConfig;
    }

    /**
     * 获取 data 中 config 的字符串（Json 格式）
     *
     * @param filePath 解压文件路径
     * @return config 的字符串（Json 格式）
     */
    private String getConfigString(String filePath) {
        String result = filePath + File.separator + "mmpconfig.json";
        result = String.valueOf(FileUtils3.readFile(result, UTF_8));
        return result;
    }

    private <D extends HJKitResource> String getDefaultVersion(Context context, D hjKitResource) {
        // A null default version becomes an empty string, so the fallback may store an empty
        // version.
        String version = DoraemonSDK.getDefaultResourceVersion(context, hjKitResource);
        return version == null ? "" : version;
    }
}
