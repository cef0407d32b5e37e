/*
 * Downloads a plugin resource to a versioned path under the app's offline directory, checks the
 * file's MD5 against the update model's hash, and on a match stores the version and the version
 * type "data" in preferences. generateAssembledResource later reads that version type to choose
 * between a bundled asset path and the downloaded file path. The handled resource is kept in a
 * field set by onHandleResource and read by every download callback and status update. A second
 * call before the first download finishes therefore changes which resource the earlier callbacks
 * report on. Status moves through DOWNLOADING and DOWNLOADED, then VERIFIED or VERIFY_FAILED, or
 * ends at DOWNLOAD_FAILED.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitPluginAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

import app.core.AppConfig6;
import app.core.FileDownloadInfo;
import app.core.Logger;

public class HJKitPluginResourceHandler implements IHandleResourceStrategy<HJKitPluginAssembledResourceModel> {
    /**
     * Resource of the most recent onHandleResource call; the download callbacks and verifyMD5 pass
     * it to the status helper and use it to build preference keys.
     */
    private HJKitResource mHJKitResource;

    private void download(final Context context, final HJResourceUpdateModel model, final String savePath) {
        RestVolleyDownload download = new RestVolleyDownload(context);
        // The listener runs asynchronously after this method returns, so it reads mHJKitResource
        // as it stands when each callback fires.
        download.url(model.getDownloadUrl()).download(savePath, new RestVolleyDownload.DownloadListener() {
            @Override
            public void onDownloadStart(String filePath) {
                Logger.d("download start:" + model.getDownloadUrl() + ",filepath:" + savePath);
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
            }

            @Override
            public void onDownloadProgress(String successUrl, long downloadedSize, long totalSize, File downloadFile, int httpcode, FileDownloadInfo responseInfo) {
            }

            @Override
            public void onDownloadSuccess(String successUrl, File downloadFile, int httpcode, FileDownloadInfo responseInfo) {
                Logger.d("download success, file path:" + downloadFile.getPath());
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                // DOWNLOADED is reported before the hash check, so listeners see DOWNLOADED
                // followed by VERIFIED or VERIFY_FAILED. On a mismatch nothing is saved, and the
                // previous version entries stay in preferences.
                if (verifyMD5(downloadFile, model)) {
                    BIUtil.upload(context, "Bi_plugin_downloaded", model);
                    //保存信息
                    PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                            .putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource), model.getVersion());
                    // Setting the type to "data" makes generateAssembledResource return the
                    // downloaded file path instead of the asset path.
                    PreferenceHelper.getInstance(AppConfig6.getInstance().getContext())
                            .putString(PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource), "data");
                }
            }

            @Override
            public void onDownloadFailure(String successUrl, Exception exception, int httpcode, FileDownloadInfo responseInfo) {
                Logger.d("download failure, code:" + httpcode);
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
            }
        });
    }

    /**
     * Reports the verification outcome as a status change in addition to returning it.
     */
    private boolean verifyMD5(File file, HJResourceUpdateModel model) {
        boolean verifyResult = verifyFileMD5(file, model.getHash());
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, verifyResult ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return verifyResult;
    }

    private boolean verifyFileMD5(File file, String hash) {
        String fileMD5 = null;
        try {
            fileMD5 = MD5Util.getFileMD5String(file);
            Logger.d("md5:" + fileMD5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A read failure leaves fileMD5 null, so an unreadable file counts as a mismatch. An empty
        // hash never matches because an empty digest is rejected first.
        return !(TextUtils.isEmpty(fileMD5)) && TextUtils.equals(fileMD5, hash);
    }

    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, final D resource, final HJResourceUpdateModel model) {
        mHJKitResource = resource;
        // The version from the update model becomes a folder level in the path, so each version
        // downloads to its own directory.
        String savePath = getFileSavePath(context, resource, model.getVersion());
        download(context, model, savePath);
    }

    @Override
    public <D extends HJKitResource> HJKitPluginAssembledResourceModel generateAssembledResource(Context context, D resource) {
        // Stays empty when the stored version type is neither "asset" nor "data", for example when
        // no type has been saved yet and the default "" is read.
        String path = "";
        //1.版本类型为asset时，使用asset中的文件
        String versionType = PreferenceHelper.getInstance(AppConfig6.getInstance().getContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "");
        if (TextUtils.equals(versionType, "asset")) {
            path = "assets://doraemon/" + resource.getHJKitResourceType().toString() + File.separator + resource.getFolderName() + File.separator + resource.getOriginalName();
        }
        //2.版本类型为data时，从本地拿
        else if (TextUtils.equals(versionType, "data")) {
            // Uses the resource's own version, so the file is found only if it matches the version
            // the file was saved under in onHandleResource.
            path = getFileSavePath(context, resource, resource.getVersion());
        }
        HJKitPluginAssembledResourceModel assembledResourceModel = new HJKitPluginAssembledResourceModel();
        assembledResourceModel.setName(resource.getOriginalName());
        assembledResourceModel.setVersion(resource.getVersion());
        assembledResourceModel.setPath(path);
        return assembledResourceModel;
    }

    /**
     * 组装文件保存路径
     */
    private <D extends HJKitResource> String getFileSavePath(Context context, D resource, String version) {
        // Produces "<filesDir>/doraemon/<type>/<folder>/<version>/<name>", for example
        // ".../doraemon/plugin/demo/1.2/demo.apk". The root already ends with a separator.
        String filePath = DoraemonConstants.getOfflineFilePath(context);
        //1.resource type
        filePath += resource.getHJKitResourceType().toString() + File.separator;
        //组装保存路径
        filePath += resource.getFolderName() + File.separator + version + File.separator + resource.getOriginalName();
        return filePath;
    }
}
