/*
 * Imports a user's avatar from a social platform once that platform's account is bound. Subclasses
 * fetch the platform profile and pass its image URL to onGotUserInfo. That method downloads the
 * image into the app cache and then uploads it with AccountAPI.updateAvatar. A loading dialog is
 * shown when binding starts and stays up until onUploadSuccess or onError dismisses it. Subclasses
 * set platform and the three error messages, which otherwise stay empty strings.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.account.html5.SocialBindCallback;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.js.LoadingDialog;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;

import app.core.Logger;
import app.core.RequestCallback;
import app.core.FileDownloadInfo;

public abstract class UploadAvatarBindCallback implements SocialBindCallback {

    public static final String BI_OK = "signup_upload_avatar_ok";
    public static final String BI_CANCEL = "signup_upload_avatar_cancel";
    public static final String BI_ERROR = "signup_upload_avatar_error";

    public String platform = "none";
    /**
     * Read from resources once in the constructor, so the context passed in must not be null.
     */
    public final String UPLOAD_ERROR_INFO;

    protected Context mContext;
    protected String uid;
    protected String token;

    public String mDownloadError = "";
    public String mNoPicture = "";
    public String mGotUserinfoError = "";

    protected Gson mGson = new Gson();

    /**
     * uid is the account the avatar is uploaded for; token goes into the bind request.
     */
    public UploadAvatarBindCallback(Context context, String uid, String token) {
        this.mContext = context;
        this.uid = uid;
        this.token = token;
        UPLOAD_ERROR_INFO = context.getString(R.string.account_str_upload_error);
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
        // Shown before the bind request is sent; only onUploadSuccess or onError dismiss it.
        LoadingDialog.getInstance().show(mContext);
        AccountAPI.bindThirdPart(socialLoginInfo.platformValue, socialLoginInfo.openID,
                socialLoginInfo.accessToken, token, new AccountApiCallBack<BaseAccountModel>(mContext) {
                    @Override
                    public boolean onRequestFail(BaseAccountModel baseAccountModel, int statusCode) {
                        super.onRequestFail(baseAccountModel, statusCode);
                        return true;
                    }

                    @Override
                    public void onRequestSuccess(BaseAccountModel baseAccountModel, int statusCode) {

                    }
                });
    }

    public void onGotUserInfo(String userImage) {
        // A null or empty image URL ends the flow with mNoPicture as the message.
        if (TextUtils.isEmpty(userImage)) {
            onError(mNoPicture);
        } else {
            Logger.log("==========userImage::" + userImage);
            // The same file, temp under the cache directory, is used for every download, so each
            // download replaces the one before.
            final String savePath = mContext.getApplicationContext().getCacheDir()
                    .getAbsolutePath() + "/temp";
            new RestVolleyDownload(mContext).url(userImage).download(savePath,
                    new RestVolleyDownload.DownloadListener() {
                        @Override
                        public void onDownloadStart(String url) {

                        }

                        @Override
                        public void onDownloadSuccess(String url, File file, int status, FileDownloadInfo downloadInfo) {
                            Logger.log("==========download success::" + savePath);
                            // Passes savePath on as the upload source rather than the File the
                            // listener reports.
                            onDownloadImageSuccess(savePath);
                        }

                        @Override
                        public void onDownloadFailure(String url, Exception e, int status, FileDownloadInfo downloadInfo) {
                            Logger.log("==========download error::" + mDownloadError);
                            onError(mDownloadError);
                        }

                        @Override
                        public void onDownloadProgress(String url, long done, long total, File file, int status, FileDownloadInfo downloadInfo) {

                        }
                    });
        }
    }

    public void onDownloadImageSuccess(String path) {
        Logger.log("==========download path::" + path);
        // Upload success forwards the response body to onUploadSuccess, and failure reports
        // UPLOAD_ERROR_INFO through onError; start and finish need no action.
        AccountAPI.updateAvatar(uid, path, new RequestCallback() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onRequestSuccess(int requestCode, String body) {
                Logger.log("==========upload success::" + body);
                onUploadSuccess(body);
            }

            @Override
            public void onRequestFail(int requestCode, String resultCode, Throwable e) {
                onError(UPLOAD_ERROR_INFO);
            }
        });
    }

    /**
     * Only dismisses the dialog, so an override that skips super leaves the dialog showing.
     */
    public void onUploadSuccess(String avatar) {
        LoadingDialog.getInstance().dismiss();
    }

    public void onError(String errorMsg) {
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * Cancel and failure of the social bind take no action here, and the dialog is not shown for
     * them.
     */
    @Override
    public void onSocialBindCancel() {
    }

    @Override
    public void onSocialBindFail(String err) {
    }
}
